/*
 * Boots the app as if its permissions were granted: it connects the accessibility and
 * notification-listener services by hand, starts the floating service, then launches MainActivity
 * through the package's own launcher intent. It finds the overlay window the service added, draws
 * it over the activity's decor at its window position, and writes PNGs of that composite and of
 * each of the four tabs. Native graphics mode and a fixed 360x760dp xhdpi screen give real pixels
 * at a stable size.
 */
package com.zenbetix.floatmenu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.material.tabs.TabLayout;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.MenuAccessibilityService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts the app as Android would once the permissions are granted and saves screenshots to target/screenshots/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before the floating service starts; FloatingMenuServiceTest shows that without
        // it the service stops itself and adds no window.
        ShadowSettings.setCanDrawOverlays(true);
        // The connect callbacks are called directly to put both services in their connected state.
        Robolectric.setupService(MenuAccessibilityService.class).onServiceConnected();
        Robolectric.setupService(NotificationWatcher.class).onListenerConnected();
        Robolectric.setupService(FloatingMenuService.class);
        // Resolved from the manifest's launcher entry, as a home screen would do.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launching " + launcher);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The tab bar is taken as the third child of the pager's parent, so this depends on that
        // layout's child order.
        TabLayout tabs = (TabLayout) ((ViewGroup) activity.pager.getParent()).getChildAt(2);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        View ball = null;
        // If several windows have the overlay type, the last one wins; at least one is needed, or
        // the next line fails on null.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) ball = v;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        // The ball draws itself at its own origin, so the canvas is shifted to the window's x and
        // y first.
        canvas.translate(lp.x, lp.y);
        ball.draw(canvas);
        save(screen, new File(dir, "ball-overlay.png"));
        String[] names = {"permissions", "ball", "gestures", "messages"};
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // One second of looper time lets the tab switch finish before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Bitmap page = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(page));
            // Files are named tab1-permissions through tab4-messages.
            save(page, new File(dir, "tab" + (i + 1) + "-" + names[i] + ".png"));
        }
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; the stream is closed
            // before the path is printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
