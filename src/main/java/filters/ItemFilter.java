package filters;

import app.galvotix.AppInfo;

import java.util.Comparator;

// 应用列表排序（kind 4）：按名称忽略大小写。
public final class ItemFilter implements Comparator {
    public final int kind;

    public ItemFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return ((AppInfo) a).label.compareToIgnoreCase(((AppInfo) b).label);
    }
}
