/*
 * Orders AppInfo items by label using compareToIgnoreCase, so labels that differ only in case
 * compare equal.
 */
package app.galvotix;

import java.util.Comparator;

// 应用列表排序（kind 4）：按名称忽略大小写。
public final class AppLabelComparator implements Comparator {
    public final int kind;

    public AppLabelComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((AppInfo) a).label.compareToIgnoreCase(((AppInfo) b).label);
    }
}
