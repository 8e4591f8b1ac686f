/*
 * Supplies the main settings screen with many small callbacks, each object fixed to one kind and
 * sharing the same MainActivity. In invoke, some kinds turn a slider or choice value into a
 * display label from string resources. Other kinds write a toggle or number into the activity's
 * SharedPreferences, clamping numbers to a range, then ask the running FloatingMenuService, when
 * one exists, to apply the change. In onActivityResult, kind 3 handles an app picked for a
 * gesture, and every other kind merges picked packages into the notification watch set.
 */
package app.galvotix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import app.floatmenu.NotificationScheduler;

import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.math.MathUtils;
import kotlin.Unit;
import kotlin.collections.EmptyList;

import java.util.List;
import java.util.Set;

/** Callbacks of the main settings screen: value labels, preference writers and activity results, chosen by kind. */
public final class SettingsCallback implements Function1, ActivityResultCallback {
    /**
     * Selects the branch in both invoke and onActivityResult, so one number can mean different
     * things in each. For example, 3 is not matched in invoke and falls to its default, while in
     * onActivityResult it selects the gesture-app branch.
     */
    public final int kind;
    public final MainActivity activity;

    public SettingsCallback(MainActivity activity0, int kind0) {
        this.activity = activity0;
        this.kind = kind0;
    }

    @Override
    public Object invoke(Object o) {
        String valueStr;
        MainActivity activity = this.activity;
        // Every writer branch returns Unit, while the label branches return the formatted String,
        // so the caller must know which kind it built.
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                // Label for the panel auto-close seconds: the boxed Integer is the single format
                // argument, so 3 fills the resource's placeholder with 3. A null value throws
                // NullPointerException at intValue.
                Object[] formatArgs = new Object[1];
                Integer p = (Integer) o;
                formatArgs[0] = p;
                p.intValue();
                int DEFAULT_MODE = MainActivity.DEFAULT_MODE;
                valueStr = activity.getString(R.string.panel_auto_close_value, formatArgs);
                Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                return valueStr;
            case 1:
                int intValue = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs = activity.prefs;
                // prefs must be initialised before any writer kind runs; otherwise Kotlin's
                // UninitializedPropertyAccessException is thrown before anything is stored. The
                // same guard repeats in each writer branch below.
                if (floatMenuPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor0 = floatMenuPrefs.prefs.edit();
                // Stored seconds are held to 2..5, so a value of 7 is saved as 5 and a value of 1
                // as 2.
                editor0.putInt("panel_auto_close_seconds", MathUtils.clamp(intValue, 2, 5)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService = FloatingMenuService.instance;
                // FloatingMenuService.instance is null when no service object is registered. In
                // that case only the preference changes and the refresh call is skipped.
                if (floatingMenuService != null) {
                    floatingMenuService.refreshPanelAutoClose();
                }
                return unit;
            case 2:
                // The text flag is only stored; unlike the size and timer writers, no service
                // refresh follows.
                boolean showText = ((Boolean) o).booleanValue();
                FloatMenuPrefs floatMenuPrefs2 = activity.prefs;
                if (floatMenuPrefs2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                floatMenuPrefs2.prefs.edit().putBoolean("panel_show_text", showText).apply();
                return unit;
            case 4:
                boolean watchEnabled = ((Boolean) o).booleanValue();
                FloatMenuPrefs floatMenuPrefs4 = activity.prefs;
                if (floatMenuPrefs4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The flag is written first, whichever way it is set, so turning watching off
                // still persists and still reaches the scheduling step.
                floatMenuPrefs4.prefs.edit().putBoolean("notify_watch_enabled", watchEnabled).apply();
                // Turning watching on while NotificationWatcher has no live instance sends the
                // user to the settings screen; with an instance present, no screen opens.
                if (watchEnabled) {
                    NotificationWatcher.Companion.getClass();
                    if (NotificationWatcher.instance == null) {
                        // This action string is Android's standard settings screen for granting
                        // notification-listener access.
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        activity.startActivity(intent);
                    }
                }
                NotificationWatcher.Companion.getClass();
                // Runs on both enabling and disabling, after the new flag has been written.
                NotificationScheduler.runOnComputeExecutor();
                return unit;
            case 5:
                int intValue0 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs5 = activity.prefs;
                if (floatMenuPrefs5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor1 = floatMenuPrefs5.prefs.edit();
                // The scale level is held to 1..4, the range the labels of kind 12 name, so 6
                // saves as 4. The activity's own preview is rebuilt first, then a preview already
                // shown by the service is redrawn through previewDemo.
                editor1.putInt("notify_preview_scale_level", MathUtils.clamp(intValue0, 1, 4)).apply();
                activity.buildPreview();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService2 = FloatingMenuService.instance;
                if (floatingMenuService2 != null && floatingMenuService2.isPreviewShowing()) {
                    floatingMenuService2.previewDemo();
                }
                return unit;
            case 6:
                boolean previewEnabled = ((Boolean) o).booleanValue();
                FloatMenuPrefs floatMenuPrefs6 = activity.prefs;
                if (floatMenuPrefs6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                floatMenuPrefs6.prefs.edit().putBoolean("notify_preview_enabled", previewEnabled).apply();
                // As with kind 4, enabling without a live NotificationWatcher opens the
                // notification access settings.
                if (previewEnabled) {
                    NotificationWatcher.Companion.getClass();
                    if (NotificationWatcher.instance == null) {
                        Intent intent2 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        activity.startActivity(intent2);
                    }
                }
                // Disabling asks the service, if running, to dismiss its current message preview
                // after the flag has been stored.
                if (!previewEnabled) {
                    FloatingMenuService.Companion.getClass();
                    FloatingMenuService floatingMenuService3 = FloatingMenuService.instance;
                    if (floatingMenuService3 != null) {
                        floatingMenuService3.dismissMessagePreview();
                    }
                }
                // Pages are rebuilt on both paths, after any settings screen has been launched and
                // any preview dismissed.
                activity.buildPages();
                return unit;
            case 7:
                Integer offset = (Integer) o;
                int offsetValue = offset.intValue();
                int DEFAULT_MODE2 = MainActivity.DEFAULT_MODE;
                // Offset label: the three anchor values get named strings, with 0 as top, 50 as
                // centre and 100 as bottom. Any other value, such as 30, is formatted into
                // preview_offset_value. The checks test 0, then 50, then not-100, so 100 reaches
                // the last else.
                if (offsetValue == 0) {
                    valueStr = activity.getString(R.string.preview_offset_top);
                    Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                } else {
                    if (offsetValue == 50) {
                        valueStr = activity.getString(R.string.preview_offset_center);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                    } else if (offsetValue != 100) {
                        valueStr = activity.getString(R.string.preview_offset_value, new Object[]{offset});
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                    } else {
                        valueStr = activity.getString(R.string.preview_offset_bottom);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                    }
                }
                return valueStr;
            case 8:
                int intValue1 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs7 = activity.prefs;
                if (floatMenuPrefs7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor2 = floatMenuPrefs7.prefs.edit();
                // The offset is held to 0..100, the range whose ends and middle the label branch
                // names, so -5 saves as 0. The service then repositions its preview.
                editor2.putInt("notify_preview_offset", MathUtils.clamp(intValue1, 0, 100)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService4 = FloatingMenuService.instance;
                if (floatingMenuService4 != null) {
                    floatingMenuService4.refreshPreviewPosition();
                }
                return unit;
            case 9:
                Object[] formatArgs2 = new Object[1];
                Integer p2 = (Integer) o;
                formatArgs2[0] = p2;
                p2.intValue();
                int DEFAULT_MODE3 = MainActivity.DEFAULT_MODE;
                // Label for the preview display time, formatted from the raw value; the writer in
                // kind 10 keeps stored values to 2..10.
                valueStr = activity.getString(R.string.notify_preview_seconds_value, formatArgs2);
                Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                return valueStr;
            case 10:
                int seconds1 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs8 = activity.prefs;
                if (floatMenuPrefs8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // For example, 15 saves as 10 and 1 as 2. No service refresh follows this write.
                floatMenuPrefs8.prefs.edit().putInt("notify_preview_seconds", MathUtils.clamp(seconds1, 2, 10)).apply();
                return unit;
            case 12:
                int level = ((Integer) o).intValue();
                int DEFAULT_MODE4 = MainActivity.DEFAULT_MODE;
                // Level 1 shows small, 2 standard and 3 large. Every other level, including 4 and
                // out-of-range values such as 0, shows the max label.
                switch (level) {
                    case 1:
                        valueStr = activity.getString(R.string.preview_scale_small);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                    case 2:
                        valueStr = activity.getString(R.string.preview_scale_standard);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                    case 3:
                        valueStr = activity.getString(R.string.preview_scale_large);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                    default:
                        valueStr = activity.getString(R.string.preview_scale_max);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                }
                return valueStr;
            case 13:
                boolean hideStatusCard = ((Boolean) o).booleanValue();
                FloatMenuPrefs floatMenuPrefs9 = activity.prefs;
                if (floatMenuPrefs9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The editor returned by putBoolean is applied on the next line. apply updates the
                // in-memory preferences at once and saves to disk in the background, then the
                // status card refresh is requested.
                SharedPreferences.Editor statusCardEditor = floatMenuPrefs9.prefs.edit().putBoolean("hide_status_card", hideStatusCard);
                statusCardEditor.apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService5 = FloatingMenuService.instance;
                if (floatingMenuService5 != null) {
                    floatingMenuService5.refreshStatusCard();
                }
                return unit;
            case 14:
                boolean hideFromRecents = ((Boolean) o).booleanValue();
                FloatMenuPrefs floatMenuPrefs10 = activity.prefs;
                if (floatMenuPrefs10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The flag is written before the activity applies hiding from recents.
                floatMenuPrefs10.prefs.edit().putBoolean("hide_from_recents", hideFromRecents).apply();
                activity.applyHideFromRecents();
                return unit;
            case 15:
                // Like kind 2, the hint flag is only written and nothing else is notified.
                boolean actionHintEnabled = ((Boolean) o).booleanValue();
                FloatMenuPrefs floatMenuPrefs11 = activity.prefs;
                if (floatMenuPrefs11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                floatMenuPrefs11.prefs.edit().putBoolean("action_hint_enabled", actionHintEnabled).apply();
                return unit;
            case 16:
                Integer seconds2 = (Integer) o;
                int secondsValue = seconds2.intValue();
                int DEFAULT_MODE5 = MainActivity.DEFAULT_MODE;
                // Any value at or above 120 shows the forever label instead of a number. Since 120
                // is also the upper bound kind 17 stores, the top of the range reads as forever.
                // Below it, a value such as 45 is formatted as seconds.
                if (secondsValue >= 120) {
                    valueStr = activity.getString(R.string.quick_back_seconds_forever);
                    Intrinsics.checkNotNull(valueStr);
                } else {
                    valueStr = activity.getString(R.string.quick_back_seconds_value, new Object[]{seconds2});
                    Intrinsics.checkNotNull(valueStr);
                }
                return valueStr;
            case 17:
                int seconds3 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs12 = activity.prefs;
                if (floatMenuPrefs12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Quick-back seconds are held to 20..120, so 10 saves as 20 and 200 as 120.
                floatMenuPrefs12.prefs.edit().putInt("quick_back_seconds", MathUtils.clamp(seconds3, 20, 120)).apply();
                return unit;
            case 18:
                Object[] formatArgs3 = new Object[1];
                Integer p3 = (Integer) o;
                formatArgs3[0] = p3;
                p3.intValue();
                int DEFAULT_MODE6 = MainActivity.DEFAULT_MODE;
                // Label for the ball size. The value is shown as given, while kind 19 stores it
                // clamped to 36..72.
                valueStr = activity.getString(R.string.ball_size_value, formatArgs3);
                Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                return valueStr;
            case 19:
                int intValue2 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs13 = activity.prefs;
                if (floatMenuPrefs13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor3 = floatMenuPrefs13.prefs.edit();
                // Ball size is stored in dp, so 30 saves as 36 and 90 as 72. The service then
                // resizes the ball.
                editor3.putInt("ball_size_dp", MathUtils.clamp(intValue2, 36, 72)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService6 = FloatingMenuService.instance;
                if (floatingMenuService6 != null) {
                    floatingMenuService6.refreshBallSize();
                }
                return unit;
            case 20:
                Integer seconds4 = (Integer) o;
                int delaySeconds = seconds4.intValue();
                int DEFAULT_MODE7 = MainActivity.DEFAULT_MODE;
                // Zero means the hide delay is off and gets its own label. Any other value, such
                // as 5, is formatted with hide_delay_value.
                if (delaySeconds == 0) {
                    valueStr = activity.getString(R.string.hide_delay_off);
                    Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                } else {
                    valueStr = activity.getString(R.string.hide_delay_value, new Object[]{seconds4});
                    Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                }
                return valueStr;
            case 21:
                int seconds5 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs14 = activity.prefs;
                if (floatMenuPrefs14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The value arrives in seconds but the key holds milliseconds. The seconds are
                // multiplied by 1000 and then clamped to 0..30000, so 12 saves as 12000 and 45 as
                // 30000. A running service then refreshes its hide timer.
                floatMenuPrefs14.prefs.edit().putInt("hide_delay_ms", MathUtils.clamp(seconds5 * 1000, 0, 30000)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService7 = FloatingMenuService.instance;
                if (floatingMenuService7 != null) {
                    floatingMenuService7.refreshHideTimer();
                }
                return unit;
            case 22:
                Object[] formatArgs4 = new Object[1];
                Integer p4 = (Integer) o;
                formatArgs4[0] = p4;
                p4.intValue();
                int DEFAULT_MODE8 = MainActivity.DEFAULT_MODE;
                // Label for the handle length, formatted from the raw value; kind 23 stores it
                // clamped.
                valueStr = activity.getString(R.string.handle_length_value, formatArgs4);
                Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                return valueStr;
            case 23:
                int length = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs15 = activity.prefs;
                if (floatMenuPrefs15 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor4 = floatMenuPrefs15.prefs.edit();
                // Handle length is stored in dp and held to 20..80, so 100 saves as 80 and 5 as
                // 20.
                editor4.putInt("handle_length_dp", MathUtils.clamp(length, 20, 80)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService8 = FloatingMenuService.instance;
                if (floatingMenuService8 != null) {
                    floatingMenuService8.refreshHandleLength();
                }
                return unit;
            case 24:
                int level1 = ((Integer) o).intValue();
                int DEFAULT_MODE9 = MainActivity.DEFAULT_MODE;
                // Touch level 1 shows standard and 2 shows large; every other value shows max. The
                // writer below stores levels 1..3.
                switch (level1) {
                    case 1:
                        valueStr = activity.getString(R.string.handle_touch_standard);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                    case 2:
                        valueStr = activity.getString(R.string.handle_touch_large);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                    default:
                        valueStr = activity.getString(R.string.handle_touch_max);
                        Intrinsics.checkNotNullExpressionValue(valueStr, "getString(...)");
                        break;
                }
                return valueStr;
            default:
                // This default branch stores the handle touch level, clamped to 1..3, so 0 saves
                // as 1. Every kind not matched above, including 3, 11 and any number over 24, runs
                // this branch and expects an Integer.
                int level2 = ((Integer) o).intValue();
                FloatMenuPrefs floatMenuPrefs16 = activity.prefs;
                if (floatMenuPrefs16 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                SharedPreferences.Editor editor5 = floatMenuPrefs16.prefs.edit();
                editor5.putInt("handle_touch_level", MathUtils.clamp(level2, 1, 3)).apply();
                FloatingMenuService.Companion.getClass();
                FloatingMenuService floatingMenuService9 = FloatingMenuService.instance;
                if (floatingMenuService9 != null) {
                    floatingMenuService9.refreshHandleTouchSize();
                }
                return unit;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        MainActivity activity = this.activity;
        ActivityResult launchResult = (ActivityResult) obj;
        switch (kind) {
            default:
                int DEFAULT_MODE = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(launchResult, "result");
                // Package-picker result: only RESULT_OK is acted on, and any other code leaves
                // everything unchanged.
                if (launchResult.getResultCode() == Activity.RESULT_OK) {
                    Intent data = launchResult.getData();
                    List packages = data != null ? data.getStringArrayListExtra("packages") : null;
                    // A missing intent and a missing "packages" extra both become an empty list.
                    // An empty list writes nothing, skips the scheduling step and rebuilds
                    // nothing.
                    if (packages == null) {
                        packages = EmptyList.INSTANCE;
                    }
                    if (!packages.isEmpty()) {
                        FloatMenuPrefs floatMenuPrefs = activity.prefs;
                        if (floatMenuPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        Set<String> pkgs = floatMenuPrefs.getNotifyWatchPackages();
                        // Adding to a set skips packages already present, so re-picking an already
                        // watched app leaves the set as it was. The set is then written back, and
                        // scheduling and the rebuild each run once.
                        pkgs.addAll(packages);
                        FloatMenuPrefs floatMenuPrefs2 = activity.prefs;
                        if (floatMenuPrefs2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        floatMenuPrefs2.setNotifyWatchPackages(pkgs);
                        NotificationWatcher.Companion.getClass();
                        NotificationScheduler.runOnComputeExecutor();
                        activity.buildPages();
                    }
                    break;
                }
                break;
            case 3:
                int DEFAULT_MODE2 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(launchResult, "result");
                // Gesture-app result: selectedItem holds the gesture that started the picker. With
                // none set, the result is ignored entirely.
                GestureType gesture = activity.selectedItem;
                if (gesture != null) {
                    // The pending gesture is cleared before the result code is checked, so a
                    // cancelled pick, or one without an intent, does not leave it set for a later
                    // result.
                    activity.selectedItem = null;
                    if (launchResult.getResultCode() == Activity.RESULT_OK) {
                        Intent data2 = launchResult.getData();
                        if (data2 != null) {
                            String pkg = data2.getStringExtra("package");
                            if (pkg != null) {
                                FloatMenuPrefs floatMenuPrefs3 = activity.prefs;
                                if (floatMenuPrefs3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                // A non-null "package" extra becomes a LAUNCH_APP action bound to
                                // that gesture, and the pages are rebuilt. A null extra stores
                                // nothing and rebuilds nothing.
                                floatMenuPrefs3.setGesture(gesture, new Action(ActionType.LAUNCH_APP, pkg));
                                activity.buildPages();
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }
}
