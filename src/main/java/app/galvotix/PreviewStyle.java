/*
 * Skins for the message preview popup. SCROLL and INK_SCROLL add 13 dp of horizontal padding,
 * LIGHT and SMOKE add none, and each id equals its ordinal.
 */
package app.galvotix;

import com.zenbetix.floatmenu.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// 消息预览皮肤；inset 为卡片水平内边距的附加 dp。
public enum PreviewStyle {
    LIGHT(0, R.string.preview_skin_light, 0),
    SMOKE(1, R.string.preview_skin_smoke, 0),
    SCROLL(2, R.string.preview_skin_scroll, 13),
    INK_SCROLL(3, R.string.preview_skin_ink_scroll, 13);

    public static final EnumEntries<PreviewStyle> entries = EnumEntriesKt.enumEntries(values());

    public final int id;
    public final int labelRes;
    public final int inset;

    PreviewStyle(int id, int labelRes, int inset) {
        this.id = id;
        this.labelRes = labelRes;
        this.inset = inset;
    }
}
