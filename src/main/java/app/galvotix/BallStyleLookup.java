/*
 * Filters BallStyleOption.entries down to one shape and returns a new list in declaration order;
 * e.g. SQUARE yields the nine constants from GRADIENT_SQUARE to OUTLINE_SQUARE.
 */
package app.galvotix;

import java.util.ArrayList;
import java.util.List;

// 某一形状的浮球样式（按声明顺序）。
public final class BallStyleLookup {
    public static List<BallStyleOption> stylesFor(BallShape shape) {
        ArrayList<BallStyleOption> result = new ArrayList<>();
        for (BallStyleOption style : BallStyleOption.entries) {
            if (style.shape == shape) {
                result.add(style);
            }
        }
        return result;
    }
}
