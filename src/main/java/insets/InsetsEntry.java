package insets;

import java.util.ArrayList;

// InsetsTracker 的一个条目。
public final class InsetsEntry {
    /**
     * Starts empty for every entry. The list is untyped, so readers must cast elements.
     */
    public final ArrayList items = new ArrayList();
}
