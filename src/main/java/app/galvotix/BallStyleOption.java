/*
 * Lists every selectable ball look as a pairing of a BallStyle with a BallShape, each with an
 * integer id. Circle ids run 0 to 8 and square ids 100 to 108, in the same style order. So for all
 * eighteen constants, id % 100 gives the style's position and id / 100 gives the shape.
 */
package app.galvotix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// 浮球样式 = 风格 × 形状（先圆形后方形）；存储 id。
public enum BallStyleOption {
    GRADIENT(0, BallStyle.GRADIENT, BallShape.CIRCLE),
    RING(1, BallStyle.RING, BallShape.CIRCLE),
    GLASS(2, BallStyle.GLASS, BallShape.CIRCLE),
    SMOKE(3, BallStyle.SMOKE, BallShape.CIRCLE),
    JADE(4, BallStyle.JADE, BallShape.CIRCLE),
    AMBER(5, BallStyle.AMBER, BallShape.CIRCLE),
    CORAL(6, BallStyle.CORAL, BallShape.CIRCLE),
    OBSIDIAN(7, BallStyle.OBSIDIAN, BallShape.CIRCLE),
    OUTLINE(8, BallStyle.OUTLINE, BallShape.CIRCLE),
    GRADIENT_SQUARE(100, BallStyle.GRADIENT, BallShape.SQUARE),
    RING_SQUARE(101, BallStyle.RING, BallShape.SQUARE),
    GLASS_SQUARE(102, BallStyle.GLASS, BallShape.SQUARE),
    SMOKE_SQUARE(103, BallStyle.SMOKE, BallShape.SQUARE),
    JADE_SQUARE(104, BallStyle.JADE, BallShape.SQUARE),
    AMBER_SQUARE(105, BallStyle.AMBER, BallShape.SQUARE),
    CORAL_SQUARE(106, BallStyle.CORAL, BallShape.SQUARE),
    OBSIDIAN_SQUARE(107, BallStyle.OBSIDIAN, BallShape.SQUARE),
    OUTLINE_SQUARE(108, BallStyle.OUTLINE, BallShape.SQUARE);

    public static final EnumEntries<BallStyleOption> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Ids, not ordinals, identify a choice, so each must stay unique and unchanged.
     */
    public final int id;
    public final BallStyle style;
    public final BallShape shape;

    BallStyleOption(int id, BallStyle style, BallShape shape) {
        this.id = id;
        this.style = style;
        this.shape = shape;
    }
}
