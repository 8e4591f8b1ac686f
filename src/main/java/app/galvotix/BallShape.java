/*
 * Two ball shapes, each holding the string resource id of its display label.
 */
package app.galvotix;

import com.zenbetix.floatmenu.R;

public enum BallShape {
    CIRCLE(R.string.ball_shape_circle),
    SQUARE(R.string.ball_shape_square);

    public final int labelRes;

    BallShape(int labelRes) {
        this.labelRes = labelRes;
    }
}
