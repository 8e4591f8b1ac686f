package app.floatmenu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import app.textfield.DropdownIconDelegate;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public TouchDispatcher(int kind0, Object o) {
        this.kind = kind0;
        this.owner = o;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        switch (kind) {
            case 0: return FloatingMenuService.onBallTouch((FloatingMenuService) owner, v, e);
            case 1: return FloatingMenuService.onQuickBackTouch((FloatingMenuService) owner, v, e);
            default:
                DropdownIconDelegate holder = (DropdownIconDelegate) owner;
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = SystemClock.uptimeMillis() - holder.activatedAt;
                    if (elapsed < 0L || elapsed > 300L) {
                        holder.popupDirty = false;
                    }
                    holder.toggleDropdown();
                    holder.popupDirty = true;
                    holder.activatedAt = SystemClock.uptimeMillis();
                }
                return false;
        }
    }
}
