/*
 * Handles a click on one list row in one of two ways, chosen by kind. Kind 0 treats the wrapped
 * context as MainActivity: it drops packageName from the watched-notification package set, reruns
 * the notification scheduling step and rebuilds the settings pages. Any other kind treats the
 * context as FloatingMenuService and passes the package and the clicked view to its drawer-row
 * handler.
 */
package app.galvotix;

import android.content.ContextWrapper;
import android.view.View;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import app.floatmenu.NotificationScheduler;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

/** Click listener: removes a watched notification app, or forwards a row click to the floating menu service. */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and must match the real type of activity, since each branch
     * casts it and a mismatch throws ClassCastException.
     */
    public final int kind;
    public final ContextWrapper activity;
    public final String packageName;

    public ItemClickListener(ContextWrapper contextWrapper, String str, int kind0) {
        this.activity = contextWrapper;
        this.packageName = str;
        this.kind = kind0;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                FloatMenuPrefs floatMenuPrefs = mainActivity.prefs;
                // prefs must be initialised before a click arrives; otherwise Kotlin's
                // UninitializedPropertyAccessException is thrown and the set is left untouched.
                if (floatMenuPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Read, edit, write back: the set is fetched, the package is removed and the set
                // is handed to setNotifyWatchPackages. A package not in the set changes nothing,
                // but the write, scheduling and rebuild still run.
                Set<String> watch = floatMenuPrefs.getNotifyWatchPackages();
                watch.remove(packageName);
                FloatMenuPrefs floatMenuPrefs2 = mainActivity.prefs;
                if (floatMenuPrefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                floatMenuPrefs2.setNotifyWatchPackages(watch);
                NotificationWatcher.Companion.getClass();
                NotificationScheduler.runOnComputeExecutor();
                mainActivity.buildPages();
                return;
            default:
                FloatingMenuService.onDrawerRowClick((FloatingMenuService) activity, packageName, view);
                return;
        }
    }
}
