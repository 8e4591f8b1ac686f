/*
 * install leaves the background untouched, and find returns null for every drawable, so callers
 * always get no focus ring.
 */
package app.ui.button;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

// 新版 Material 的焦点环；Material 1.4.0 不画焦点环，所以背景上从不装有焦点环。
public final class FocusRingDrawable {
    public WeakReference<Drawable> content;

    public static void install(Context context, Drawable background, Object style) {
    }

    public static FocusRingDrawable find(Drawable background) {
        return null;
    }
}
