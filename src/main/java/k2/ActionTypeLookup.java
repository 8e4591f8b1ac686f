package k2;

import app.galvotix.BallShape;
import app.galvotix.BallStyle2;

import java.util.ArrayList;
import java.util.List;

// 某一形状的浮球样式（按声明顺序）。
public final class ActionTypeLookup {
    public static List<BallStyle2> stylesFor(BallShape shape) {
        ArrayList<BallStyle2> result = new ArrayList<>();
        for (BallStyle2 style : BallStyle2.entries) {
            if (style.shape == shape) {
                result.add(style);
            }
        }
        return result;
    }
}
