package app.floatmenu;

import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

public final class QuickBackClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        FloatingMenuService.panelBarClick(it);
    }
}
