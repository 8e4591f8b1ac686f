package app.floatmenu;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zenbetix.floatmenu.service.FloatingMenuService;

import kotlin.jvm.internal.Intrinsics;

/** 按键解锁层 — 按下音量下键时解除触摸锁定 */
public final class KeyUnlockLayout extends FrameLayout {
    public final FloatingMenuService service;

    public KeyUnlockLayout(FloatingMenuService service) {
        super(service);
        this.service = service;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            service.unlockTouch();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
