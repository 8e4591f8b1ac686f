package app.floatmenu;

import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import app.galvotix.Action;

public final class MenuItemClickListener implements View.OnClickListener {
    public final int kind;
    public final FloatingMenuService service;
    public final Action item;

    public MenuItemClickListener(FloatingMenuService s, Action i, int kind0) {
        this.kind = kind0;
        this.service = s;
        this.item = i;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: FloatingMenuService.onRadialItemClicked(service, item, v); break;
            default: FloatingMenuService.onBarRowClicked(service, item, v); break;
        }
    }
}
