/*
 * Runs one of two MainActivity steps by a fixed code: 0 calls applyHideFromRecents and any other
 * value calls initMainUi. It holds a strong reference to the activity until it runs.
 */
package app.galvotix;

import com.zenbetix.floatmenu.MainActivity;

public final class MenuRunnable implements Runnable {
    public final int which;
    public final MainActivity activity;

    public MenuRunnable(MainActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int which = this.which;
        MainActivity mainActivity = this.activity;
        switch (which) {
            case 0: {
                int mode = MainActivity.DEFAULT_MODE;
                mainActivity.applyHideFromRecents();
                return;
            }
            default: {
                int mode = MainActivity.DEFAULT_MODE;
                mainActivity.initMainUi();
                return;
            }
        }
    }
}
