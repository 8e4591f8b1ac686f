/*
 * Runs one of three actions, chosen by kind, casting target and payload to the types that action
 * needs. Kind 0 opens the action picker for a gesture and passes it a kind-1 instance of this
 * class. Kinds 0 and 1 require a MainActivity with a GestureType payload. Any other kind requires
 * a MenuEditorActivity with an Integer payload. A mismatch throws ClassCastException.
 */
package app.galvotix;

import android.content.Intent;

import com.zenbetix.floatmenu.AppPickerActivity;
import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.MenuEditorActivity;
import app.floatmenu.ui.FloatMenuViews;

/**
 * Callback that routes by the bound [kind]:
 *  - kind=0: MainActivity — show the action picker for a gesture
 *  - kind=1: MainActivity — remember the gesture and open the app picker
 *  - other: MenuEditor — remember the menu item index and open the app picker
 */
final public class ActivityCallback implements kotlin.jvm.functions.Function0 {

    public final androidx.appcompat.app.AppCompatActivity target;
    public final Object payload;
    public final int kind;

    public ActivityCallback(androidx.appcompat.app.AppCompatActivity target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object invoke() {
        final kotlin.Unit ok = kotlin.Unit.INSTANCE;
        Object payloadObj = payload;
        androidx.appcompat.app.AppCompatActivity t = target;

        switch (kind) {
            case 0: {
                MainActivity act = (MainActivity) t;
                GestureType gesture = (GestureType) payloadObj;
                // The last argument chains back into this class with kind 1 for the same activity
                // and gesture, so that picker option leads to the app picker.
                FloatMenuViews.showActionPicker(act,
                        new PrefSetter(act, gesture, 0),
                        new ActivityCallback(act, gesture, 1));
                return ok;
            }
            case 1: {
                MainActivity act = (MainActivity) t;
                GestureType gesture = (GestureType) payloadObj;
                // Set before the launch, so the gesture is already on the activity when the app
                // picker's result comes back.
                act.selectedItem = gesture;
                act.startActivityLauncher.launch(new Intent(act, AppPickerActivity.class));
                return ok;
            }
            default: {
                MenuEditorActivity editor = (MenuEditorActivity) t;
                Integer idx = (Integer) payloadObj;
                // Same ordering for the editor: the item index is recorded before the picker
                // opens.
                editor.pendingIndex = idx;
                editor.addMenuLauncher.launch(new Intent(editor, AppPickerActivity.class));
                return ok;
            }
        }
    }
}
