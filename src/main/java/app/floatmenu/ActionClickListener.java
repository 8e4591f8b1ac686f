package app.floatmenu;

import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import app.function.Action;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Action action;

    public ActionClickListener(Action a, int kind0) {
        this.kind = kind0;
        this.action = a;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: FloatingMenuService.cropButtonClick(action, v); break;
            case 1: action.get(); break;
            case 2: action.get(); break;
            case 3: action.get(); break;
            case 4: action.get(); break;
            case 5: action.get(); break;
            default: action.get(); break;
        }
    }
}
