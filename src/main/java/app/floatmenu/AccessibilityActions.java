/*
 * Runs system actions and screenshots through the current MenuAccessibilityService instance. When
 * the service is absent, the platform is too old or the call throws, it returns false instead of
 * failing.
 */
package app.floatmenu;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.Build;
import android.view.Display;

import com.zenbetix.floatmenu.service.MenuAccessibilityService;

import kotlin.jvm.functions.Function1;

// 通过无障碍服务执行全局操作与截图（MenuAccessibilityService.Companion 的类型）。
public final class AccessibilityActions {
    /**
     * Returns false when no service instance exists, when the service rejects the action, or when
     * the call throws.
     */
    public static boolean performGlobalAction(int action) {
        MenuAccessibilityService service = MenuAccessibilityService.instance;
        try {
            return service != null && service.performGlobalAction(action);
        } catch (Throwable error) {
            return false;
        }
    }

    // 截图回调得到软件位图（可裁剪、压缩），失败时得到 null。
    public static boolean takeScreenshot(Function1 callback) {
        MenuAccessibilityService service = MenuAccessibilityService.instance;
        // Screenshots need API 30. Below that, or without a service, the callback is never
        // invoked, and false tells the caller to handle the failure itself.
        if (service == null || Build.VERSION.SDK_INT < 30) {
            return false;
        }
        try {
            service.takeScreenshot(Display.DEFAULT_DISPLAY, service.getMainExecutor(), new AccessibilityService.TakeScreenshotCallback() {
                @Override
                public void onSuccess(AccessibilityService.ScreenshotResult result) {
                    HardwareBuffer buffer = result.getHardwareBuffer();
                    Bitmap hardware = Bitmap.wrapHardwareBuffer(buffer, result.getColorSpace());
                    // Hardware bitmaps allow no pixel access, so the image is copied into a
                    // software ARGB_8888 bitmap. The hardware bitmap and buffer are freed before
                    // delivery, and if wrapping fails the callback gets null.
                    Bitmap copy = hardware == null ? null : hardware.copy(Bitmap.Config.ARGB_8888, false);
                    if (hardware != null) {
                        hardware.recycle();
                    }
                    buffer.close();
                    callback.invoke(copy);
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.invoke(null);
                }
            });
            // True only means the request was issued; the outcome arrives later through the
            // callback on the service's main executor.
            return true;
        } catch (Throwable error) {
            return false;
        }
    }
}
