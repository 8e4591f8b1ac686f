package insets;

import androidx.core.graphics.Insets;

import java.util.ArrayList;

// 记录最近一次系统栏 insets 的数据对象。
public final class InsetsTracker {
    public final ArrayList entries = new ArrayList();
    /**
     * Both start at Insets.NONE, so readers never see null before the first update.
     */
    public Insets lastInsets = Insets.NONE;
    public Insets lastIgnoringInsets = Insets.NONE;
}
