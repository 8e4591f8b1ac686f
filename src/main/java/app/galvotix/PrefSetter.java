/*
 * Bundles four callbacks, chosen by kind, each holding a context and one captured value in
 * options. Kinds 0 and 1 run from MainActivity: one binds an Action to a captured GestureType, and
 * the other stores the ball style picked by index from a captured list. Each then refreshes the
 * running floating service, if there is one, and rebuilds the pages. Kind 2 adds or replaces an
 * entry in the menu editor's item list. Any other kind hands a captured callback and a Bitmap to
 * the service's screen-capture step.
 */
package app.galvotix;

import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.MenuEditorActivity;
import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;

/** Callbacks holding a context and one captured value, chosen by kind. */
public final class PrefSetter implements Function1 {
    public final int kind;
    public final ContextWrapper activity;
    /**
     * Its type depends on kind: a GestureType for 0, a list of BallStyleOption for 1, a nullable
     * Integer position for 2, and a Function1 for every other kind. A wrong type throws
     * ClassCastException in the matching branch.
     */
    public final Object options;

    public PrefSetter(ContextWrapper contextWrapper, Object obj, int kind0) {
        this.activity = contextWrapper;
        this.options = obj;
        this.kind = kind0;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;
                GestureType gestureType = (GestureType) options;
                Action action = (Action) obj;
                int DEFAULT_MODE = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(action, "action");
                FloatMenuPrefs floatMenuPrefs = mainActivity.prefs;
                // prefs must be initialised before the callback runs; otherwise Kotlin's
                // UninitializedPropertyAccessException is thrown before any write. Kinds 1 and 2
                // carry the same guard.
                if (floatMenuPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The binding is written before the service is touched. With no service instance,
                // the refreshHideTimer call is skipped, but the stored binding and the page
                // rebuild still happen.
                floatMenuPrefs.setGesture(gestureType, action);
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService = FloatingMenuService.instance;
                if (floatingMenuService != null) {
                    floatingMenuService.refreshHideTimer();
                }
                mainActivity.buildPages();
                return Unit.INSTANCE;
            case 1:
                MainActivity mainActivity2 = (MainActivity) activity;
                ArrayList arrayList = (ArrayList) options;
                int index = ((Integer) obj).intValue();
                FloatMenuPrefs floatMenuPrefs2 = mainActivity2.prefs;
                if (floatMenuPrefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // For example, index 2 stores the id of the list's third BallStyleOption under
                // "ball_style". An index outside the list throws here, before anything is written
                // or refreshed.
                Object value = arrayList.get(index);
                Intrinsics.checkNotNullParameter(value, "value");
                floatMenuPrefs2.prefs.edit().putInt("ball_style", ((BallStyleOption) value).id).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService2 = FloatingMenuService.instance;
                if (floatingMenuService2 != null) {
                    // The running service, when present, reloads the ball skin after the new id
                    // has been applied to the preferences.
                    floatingMenuService2.refreshBallSkin();
                }
                mainActivity2.buildPages();
                return Unit.INSTANCE;
            case 2:
                MenuEditorActivity menuEditorActivity = (MenuEditorActivity) activity;
                Integer index2 = (Integer) options;
                Action action2 = (Action) obj;
                int i = MenuEditorActivity.MENU_LIMIT;
                Intrinsics.checkNotNullParameter(action2, "action");
                FloatMenuPrefs floatMenuPrefs3 = menuEditorActivity.prefs;
                if (floatMenuPrefs3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                ArrayList menuItems = floatMenuPrefs3.getMenuItems();
                // A null position appends the chosen action, and a non-null one names the slot
                // whose action is replaced. Unlike kinds 0 and 1, this branch rebuilds no pages
                // and refreshes no service itself.
                if (index2 == null) {
                    menuEditorActivity.addItem(menuItems, action2);
                } else {
                    menuEditorActivity.replaceItem(menuItems, index2, action2);
                }
                return Unit.INSTANCE;
            default:
                // The result is whatever captureScreen2 returns, passed straight back to the
                // caller; activity must be a FloatingMenuService for this cast to hold.
                return FloatingMenuService.captureScreen2((FloatingMenuService) activity, (Function1) options, (Bitmap) obj);
        }
    }
}
