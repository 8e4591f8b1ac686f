package app.floatmenu;

import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 action;

    public ActionClickListener(Function0 a, int kind0) {
        this.kind = kind0;
        this.action = a;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: FloatingMenuService.cropButtonClick(action, v); break;
            case 1: action.invoke(); break;
            case 2: action.invoke(); break;
            case 3: action.invoke(); break;
            case 4: action.invoke(); break;
            case 5: action.invoke(); break;
            default: action.invoke(); break;
        }
    }
}
