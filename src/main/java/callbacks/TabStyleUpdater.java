/*
 * Runnable that walks every tab and calls MainActivity.styleTab with selected set only where the
 * index equals the pager's current item, so tab positions must match pager pages.
 */
package callbacks;

import com.google.android.material.tabs.TabLayout;
import com.zenbetix.floatmenu.MainActivity;

// 标签建好后按当前页设置每个标签的样式。
public final class TabStyleUpdater implements Runnable {
    public final TabLayout tabLayout;
    public final MainActivity activity;

    public TabStyleUpdater(TabLayout tabLayout, MainActivity activity) {
        this.tabLayout = tabLayout;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int current = activity.pager.getCurrentItem();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // getTabAt returns null for an index with no tab, and such tabs are skipped.
            if (tab != null) {
                MainActivity.styleTab(tab, i == current);
            }
        }
    }
}
