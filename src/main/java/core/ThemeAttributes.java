package core;

import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

// 解析视图主题中的属性值。
public final class ThemeAttributes {
    /**
     * Throws instead of returning null. The message names the view class and the theme attribute
     * it needs.
     */
    public static TypedValue resolveColor(View view, int attr) {
        TypedValue value = MaterialAttributes.resolve(view.getContext(), attr);
        if (value == null) {
            throw new IllegalArgumentException(view.getClass().getCanonicalName() + " requires a value for the "
                    + view.getContext().getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value;
    }
}
