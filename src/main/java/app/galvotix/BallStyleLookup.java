package app.galvotix;

import java.util.ArrayList;
import java.util.List;

// 某一形状的浮球样式（按声明顺序）。
public final class BallStyleLookup {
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
