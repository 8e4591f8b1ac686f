/*
 * Restyles Material tabs as their selection changes, passing true for the newly selected tab and
 * false for the one left.
 */
package app.galvotix;

import com.zenbetix.floatmenu.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    @Override
    public final void onTabReselected(Tab tab) {
        // Reselecting changes nothing; only the null check runs.
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public final void onTabSelected(Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        MainActivity.styleTab(tab, true);
    }

    @Override
    public final void onTabUnselected(Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        MainActivity.styleTab(tab, false);
    }
}
