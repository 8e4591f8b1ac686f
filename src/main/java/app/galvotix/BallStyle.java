/*
 * Nine ball styles, each holding its label's string resource id. BallFactory switches over these
 * constants to pick colors and drawables, and it throws for any constant that has no branch there.
 */
package app.galvotix;

import com.zenbetix.floatmenu.R;

public enum BallStyle {
    GRADIENT(R.string.ball_style_gradient),
    RING(R.string.ball_style_ring),
    GLASS(R.string.ball_style_glass),
    SMOKE(R.string.ball_style_smoke),
    JADE(R.string.ball_style_jade),
    AMBER(R.string.ball_style_amber),
    CORAL(R.string.ball_style_coral),
    OBSIDIAN(R.string.ball_style_obsidian),
    OUTLINE(R.string.ball_style_outline);

    public final int labelRes;

    BallStyle(int labelRes) {
        this.labelRes = labelRes;
    }
}
