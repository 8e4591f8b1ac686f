package app.galvotix;

import com.zenbetix.floatmenu.MainActivity;
import f3.Intrinsics;
import o2.c_2;
import o2.f_2;

public final class TabSelectionListener implements c_2 {
    @Override
    public final void a(f_2 tab) {
        // Reselecting a tab changes nothing.
        Intrinsics.e(tab, "tab");
    }

    @Override
    public final void b(f_2 tab) {
        Intrinsics.e(tab, "tab");
        // The newly selected tab gets the selected style; the tab being left is restyled in c.
        MainActivity.styleTab(tab, true);
    }

    @Override
    public final void c(f_2 tab) {
        Intrinsics.e(tab, "tab");
        MainActivity.styleTab(tab, false);
    }
}
