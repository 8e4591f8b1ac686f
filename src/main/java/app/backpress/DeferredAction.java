/*
 * Runs one of three actions chosen by kind: kind 0 builds a BackPressDelegate for a host, kind 1
 * returns the picker's selected packages and closes it, and any other kind runs a
 * MenuEditorAction. Kinds 1 and the default return Unit, while kind 0 returns the new delegate.
 */
package app.backpress;

import android.app.Activity;
import android.content.Intent;

import app.galvotix.MenuEditorAction;

import com.zenbetix.floatmenu.AppPickerActivity;
import com.zenbetix.floatmenu.MenuEditorActivity;

import kotlin.Unit;

import java.util.ArrayList;

// Runs one of several deferred actions, selected by kind.
public final class DeferredAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (i) {
            case 0:
                BackPressHost host = (BackPressHost) target;
                return new BackPressDelegate(host);
            case 1:
                AppPickerActivity appPickerActivity = (AppPickerActivity) target;
                // Copied into a new ArrayList because the extra takes an ArrayList.
                Intent resultIntent = new Intent().putStringArrayListExtra("packages", new ArrayList<>(appPickerActivity.selectedPackages));
                // The result must be set before finish so the calling activity receives the
                // package list.
                appPickerActivity.setResult(Activity.RESULT_OK, resultIntent);
                appPickerActivity.finish();
                return unit;
            default:
                MenuEditorAction menuEditorAction = (MenuEditorAction) target;
                int menuLimit = MenuEditorActivity.MENU_LIMIT;
                menuEditorAction.invoke();
                return unit;
        }
    }
}
