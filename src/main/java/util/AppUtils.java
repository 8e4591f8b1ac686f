package util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.OutputStream;

// 应用的静态辅助方法：保存截图、设置图标描述。
public final class AppUtils {
    /**
     * Returns true only when a MediaStore row was inserted and the full PNG was written. Any
     * failed step deletes the row and returns false. RELATIVE_PATH needs API 29+.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond stamp keeps names distinct, as Screenshot_<millis>.png.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots");
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            boolean written;
            // try-with-resources closes the stream before the delete below. A null stream counts
            // as a failed write.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                written = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (!written) {
                resolver.delete(uri, null, null);
            }
            return written;
        } catch (Throwable error) {
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Throwable ignored) {
                }
            }
            return false;
        }
    }

    public static void updateIconDescription(CheckableImageButton icon, TextInputLayout layout, CharSequence description) {
        icon.setContentDescription(description);
    }
}
