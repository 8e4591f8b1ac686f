package app.floatmenu;

import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

public final class PanelClickListener implements View.OnClickListener {
    public final int kind;

    public final FloatingMenuService service;

    public PanelClickListener(FloatingMenuService s, int kind0) {
        this.kind = kind0;
        this.service = s;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: FloatingMenuService.onOpenPanelClicked(service, v); break;
            default: FloatingMenuService.showAppDrawer2(service, v); break;
        }
    }
}
