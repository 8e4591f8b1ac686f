/*
 * TabLayoutMediator calls onConfigureTab for each position. target must be an Integer array of
 * string ids at least as long as the tab count, and each tab's text comes from the id at its
 * position.
 */
package callbacks;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

// 标签标题（kind 9：target 为四个标签的字符串 id）。
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public TabTitleStrategy(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(((Integer[]) target)[position]);
    }
}
