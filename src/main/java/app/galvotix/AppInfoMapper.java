/*
 * Kotlin function object that maps an ApplicationInfo through the PackageManager, with mode
 * picking the result. Mode 0 yields a Boolean saying whether the package has a launch intent. Any
 * other mode builds an AppInfo from the package name, its label and its icon.
 */
package app.galvotix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import kotlin.jvm.functions.Function1;

/**
 * 借助 mode 复用：mode 0 判定应用是否可启动，其余将 ApplicationInfo 转为 AppInfo。
 */
public final class AppInfoMapper implements Function1 {
    public final int mode;
    public final PackageManager manager;

    public AppInfoMapper(PackageManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int i = mode;
            PackageManager pm = manager;
            ApplicationInfo info = (ApplicationInfo) obj;
            switch (i) {
                case 0:
                    // Returns a boxed Boolean, so callers using this mode treat the result as a
                    // predicate.
                    return pm.getLaunchIntentForPackage(info.packageName) != null;
                default:
                    String str = info.packageName;
                    String label = pm.getApplicationLabel(info).toString();
                    // The icon lookup by package name can throw the checked NameNotFoundException,
                    // which invoke cannot declare.
                    Drawable applicationIcon = pm.getApplicationIcon(info.packageName);
                    return new AppInfo(str, label, applicationIcon);
            }
        } catch (Throwable t) {
            // Rethrows the very same throwable, unwrapped, so callers see the original exception
            // type.
            throw sneakyThrow(t);
        }
    }

    // 不经声明地原样抛出受检异常（如 NameNotFoundException）
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
