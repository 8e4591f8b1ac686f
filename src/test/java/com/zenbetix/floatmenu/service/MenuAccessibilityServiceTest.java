/*
 * Checks how the accessibility service's window-change events feed the floating service and the
 * rotation guard. Setup starts the floating service, registers one keyboard service, sets the
 * default input method to another package, then connects the accessibility service. Each test
 * sends TYPE_WINDOW_STATE_CHANGED events for chosen packages. The first test checks that
 * quickBackSourceFor reports the last foreground package that is neither input method. The second
 * checks the landscape lock against the system rotation settings.
 */
package com.zenbetix.floatmenu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import app.galvotix.FloatMenuPrefs;
import app.galvotix.QuickActionExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MenuAccessibilityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private FloatingMenuService menu;
    private MenuAccessibilityService a11y;

    @Before
    public void connect() {
        ShadowSettings.setCanDrawOverlays(true);
        menu = Robolectric.setupService(FloatingMenuService.class);
        ResolveInfo ime = new ResolveInfo();
        ime.serviceInfo = new ServiceInfo();
        ime.serviceInfo.packageName = "com.example.keyboard";
        ime.serviceInfo.name = "com.example.keyboard.Ime";
        // Registered as answering the InputMethod service action, so the keyboard package is known
        // as an input method.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.view.InputMethod"), ime);
        // The default input method belongs to yet another package, so that package must be
        // recognized as an input method too.
        Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.voice/.VoiceIme");
        // A static value that would otherwise carry over from an earlier test.
        QuickActionExecutor.lastGuardPackage = null;
        a11y = Robolectric.setupService(MenuAccessibilityService.class);
        a11y.onServiceConnected();
    }

    @After
    public void clear() {
        // The static instance would otherwise still point at this test's service in the next one.
        MenuAccessibilityService.instance = null;
    }

    private void windowOf(String pkg) {
        // Only the event type and package name are set, which is all these tests need.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        a11y.onAccessibilityEvent(event);
    }

    @Test
    public void foregroundAppReachesTheMenuButImeWindowsDoNot() {
        windowOf("com.example.mail");
        assertEquals("com.example.mail", menu.quickBackSourceFor("com.example.target"));
        // Windows from either input method package leave the earlier foreground app as the source.
        windowOf("com.example.keyboard");
        windowOf("com.example.voice");
        assertEquals("com.example.mail", menu.quickBackSourceFor("com.example.target"));
        windowOf("com.example.maps");
        assertEquals("com.example.maps", menu.quickBackSourceFor("com.example.target"));
    }

    @Test
    public void orientationGuardRestoresTheLockedRotation() {
        // With the lock on, auto-rotate off and rotation 0, a window change writes rotation 1.
        new FloatMenuPrefs(app).prefs.edit().putBoolean("landscape_locked", true).apply();
        Settings.System.putInt(resolver, "accelerometer_rotation", 0);
        Settings.System.putInt(resolver, "user_rotation", 0);
        windowOf("com.example.reader");
        assertEquals(1, Settings.System.getInt(resolver, "user_rotation", -1));

        // auto-rotate turned back on elsewhere: the lock is dropped, the rotation left alone
        Settings.System.putInt(resolver, "accelerometer_rotation", 1);
        Settings.System.putInt(resolver, "user_rotation", 0);
        windowOf("com.example.video");
        assertEquals(0, Settings.System.getInt(resolver, "user_rotation", -1));
        // getBoolean defaults to true here, so reading false means false was stored, not merely
        // removed.
        assertFalse(new FloatMenuPrefs(app).prefs.getBoolean("landscape_locked", true));
    }
}
