/*
 * Menu panel layouts, with ids equal to ordinals. RING places items on arcs around the ball, while
 * GRID and LIST place them inside a card.
 */
package app.galvotix;

import com.zenbetix.floatmenu.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// 面板布局；存储 id（默认 RING = 2）。
public enum PanelStyle {
    GRID(0, R.string.panel_layout_grid),
    LIST(1, R.string.panel_layout_list),
    RING(2, R.string.panel_layout_ring);

    public static final EnumEntries<PanelStyle> entries = EnumEntriesKt.enumEntries(values());

    public final int id;
    public final int labelRes;

    PanelStyle(int id, int labelRes) {
        this.id = id;
        this.labelRes = labelRes;
    }
}
