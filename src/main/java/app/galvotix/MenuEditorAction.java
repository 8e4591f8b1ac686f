package app.galvotix;

import com.zenbetix.floatmenu.MenuEditorActivity;
import kotlin.jvm.functions.Function0;
import app.floatmenu.ui.FloatMenuViews;
import kotlin.Unit;

/** Opens the action picker for the menu item at {@code index}. */
public final class MenuEditorAction implements Function0 {
    /** Owning editor activity instance that this action operates on. */
    public final MenuEditorActivity activity;
    /** Index of the menu item being edited. */
    public final int index;

    public MenuEditorAction(MenuEditorActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // The static field is read but its value is unused.
        int i = MenuEditorActivity.MENU_LIMIT;
        Integer num = this.index;
        MenuEditorActivity activity = this.activity;
        // Both callbacks get kind 2 and the boxed item index, so the choice applies to this item.
        FloatMenuViews.showActionPicker(activity, new PrefSetter(activity, num, 2), new ActivityCallback(activity, num, 2));
        return Unit.INSTANCE;
    }
}
