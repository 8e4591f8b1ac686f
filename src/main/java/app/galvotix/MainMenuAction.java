/*
 * Runs one main-screen action each time it is invoked, picked by the id fixed at construction. Ids
 * 0 to 15 have their own case; every other id, negative ones included, shows the ADB command
 * dialog. Cases start a system or in-app screen, change preferences through the activity's prefs
 * object, or build a dialog whose selection callbacks are separate objects given the activity and
 * the option list. Launches that may have no matching screen on a device are wrapped, so a failure
 * falls back to another screen or a toast instead of propagating. Every path returns kotlin.Unit.
 */
package app.galvotix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.floatmenu.AppPickerActivity;
import com.zenbetix.floatmenu.MainActivity;
import com.zenbetix.floatmenu.MenuEditorActivity;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import java.util.ArrayList;
import java.util.List;
import app.floatmenu.ui.ActionClickListener;
import androidx.appcompat.app.AlertDialog;
import app.floatmenu.ui.FloatMenuViews;
import app.floatmenu.ui.ImageItem;

/** Main screen entry actions, selected by id; any id above 15 shows the ADB dialog. */
public final class MainMenuAction implements kotlin.jvm.functions.Function0 {

    public final int id;
    public final MainActivity activity;

    public MainMenuAction(MainActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        final MainActivity act = activity;
        final kotlin.Unit ok = kotlin.Unit.INSTANCE;
        switch (id) {

            case 0: { // open system per-app notification settings
                Intent i;
                // From API 26 the per-app notification screen is addressed by a package extra;
                // older releases get the app details screen addressed by a package: URI instead.
                if (Build.VERSION.SDK_INT >= 26) {
                    i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, act.getPackageName());
                } else {
                    i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + act.getPackageName()));
                }
                Throwable fail = null;
                // Any Throwable from the launch is caught, including a missing activity on
                // customized systems. The general settings screen is then tried as a second
                // choice.
                try {
                    act.startActivity(i);
                } catch (Throwable e) {
                    fail = e;
                }
                if (fail != null) {
                    try {
                        act.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (Throwable ignored) {
                        // no settings screen available
                    }
                }
                return ok;
            }

            case 1: { // about — version name in the body
                // 22 dp converted to pixels by display density and truncated. At density 2.75 this
                // gives 60 px.
                int pad = (int) (22 * act.getResources().getDisplayMetrics().density);
                TextView body = new TextView(act);
                String version;
                try {
                    version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
                    // A missing version name shows as an empty string, while a lookup failure
                    // shows "-". The body text therefore always has a value to format.
                    if (version == null) version = "";
                } catch (Throwable e) {
                    version = "-";
                }
                body.setText(act.getString(R.string.about_body, version));
                body.setTextSize(14f);
                body.setTextColor(act.getColor(R.color.text_primary));
                body.setPadding(pad, (int) (10 * act.getResources().getDisplayMetrics().density), pad, 0);
                // Makes the text view scroll on its own, so a long about text stays readable
                // inside the dialog.
                body.setMovementMethod(new ScrollingMovementMethod());
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle(R.string.about_dialog_title);
                builder.setView(body);
                builder.setPositiveButton(R.string.btn_close, null);
                builder.create().show();
                return ok;
            }

            case 2: { // reset all gestures
                SharedPreferences.Editor editor = act.prefs.prefs.edit();
                // Removes the stored override for every gesture key, so each gesture reads back
                // its default. Keys have the form gesture_ plus the enum's key.
                for (Object entry : GestureType.entries) {
                    editor.remove("gesture_".concat(((GestureType) entry).key));
                }
                // apply() writes asynchronously. The pages are rebuilt right after and read the
                // edited values from the in-memory preferences.
                editor.apply();
                android.widget.Toast.makeText(act, R.string.reset_done, android.widget.Toast.LENGTH_SHORT).show();
                act.buildPages();
                return ok;
            }

            case 3: { // panel layout
                kotlin.enums.EnumEntries layouts = PanelStyle.entries;
                List<String> labels = new ArrayList<>();
                for (Object s : layouts) labels.add(act.getString(((PanelStyle) s).labelRes));
                // indexOf returns -1 when the saved layout is not among the entries, and that
                // value is passed to the dialog unchanged.
                int current = layouts.indexOf(act.prefs.getPanelLayout());
                FloatMenuViews.showChoiceDialog(act, R.string.entry_panel_layout, labels, current,
                        null, new LayoutPickerCallback(act, layouts, 0));
                return ok;
            }

            case 4: // floating menu item editor
                act.startActivity(new Intent(act, MenuEditorActivity.class));
                return ok;

            case 5: // watched-app picker (multi-select)
                // The picker is opened in multi-select mode with the current watch list
                // preselected. The list is copied into an ArrayList because the extra needs one,
                // and the result arrives through settingsLauncher.
                act.settingsLauncher.launch(new Intent(act, AppPickerActivity.class)
                        .putExtra("multi", true)
                        .putExtra("title", act.getString(R.string.pick_watch_title))
                        .putStringArrayListExtra("selected",
                                new ArrayList<>(act.prefs.getNotifyWatchPackages())));
                return ok;

            case 6: { // preview anchor position
                List<Integer> seq = kotlin.collections.ArraysKt.toList(BallFactory.order);
                List<String> labels = new ArrayList<>();
                // Maps each anchor code in BallFactory.order to a label: 1 top, 2 bottom, 3 left,
                // 4 right, any other value the ball label. The labels keep the same order as the
                // codes.
                for (int o : seq) {
                    int res;
                    if (o == 1) res = R.string.preview_anchor_top;
                    else if (o == 2) res = R.string.preview_anchor_bottom;
                    else if (o == 3) res = R.string.preview_anchor_left;
                    else if (o == 4) res = R.string.preview_anchor_right;
                    else res = R.string.preview_anchor_ball;
                    labels.add(act.getString(res));
                }
                int idx = seq.indexOf(act.prefs.getNotifyPreviewAnchor());
                // A saved anchor not found in the sequence selects the first option. For example,
                // if the sequence is [0,1,2,3,4] and the saved value is 9, index 0 is preselected.
                if (idx < 0) idx = 0;
                FloatMenuViews.showChoiceDialog(act, R.string.preview_anchor, labels, idx,
                        null, new DockModeSelectHandler(act, seq, 1));
                return ok;
            }

            case 7: { // preview skin
                kotlin.enums.EnumEntries styles = PreviewStyle.entries;
                List<String> labels = new ArrayList<>();
                for (Object s : styles) labels.add(act.getString(((PreviewStyle) s).labelRes));
                int cur = styles.indexOf(act.prefs.getNotifyPreviewSkin());
                // Unlike the other choice dialogs, this one is given two callbacks over the same
                // style list, built with modes 1 and 2.
                FloatMenuViews.showChoiceDialog(act, R.string.entry_preview_skin, labels, cur,
                        new LayoutPickerCallback(act, styles, 1),
                        new LayoutPickerCallback(act, styles, 2));
                return ok;
            }

            case 8: { // ball style — skins in a grouped grid
                // shape-grouped: circle first, then square
                List<BallStyleOption> circle  = BallStyleLookup.stylesFor(BallShape.CIRCLE);
                List<BallStyleOption> square  = BallStyleLookup.stylesFor(BallShape.SQUARE);
                // Circle styles come first and square styles after them. Positions in this flat
                // list are the indices the cells report when clicked.
                java.util.ArrayList<BallStyleOption> ordered = new java.util.ArrayList<>(circle.size() + square.size());
                ordered.addAll(circle);
                ordered.addAll(square);
                List<BallStyleOption> items = ordered;

                // tiles: (title, shape hint, icon)
                List<ImageItem> grid = new ArrayList<>();
                for (BallStyleOption b : items) {
                    String title = act.getString(b.style.labelRes);
                    String tip = act.getString(b.shape.labelRes); // shape as the tile hint
                    int tile = (int) (40 * act.getResources().getDisplayMetrics().density);
                    // Ring and outline styles get 13 dp of padding instead of 12, which makes the
                    // icon drawn over them slightly smaller.
                    int pad = (int) ((b.style == BallStyle.RING || b.style == BallStyle.OUTLINE ? 13 : 12)
                            * act.getResources().getDisplayMetrics().density);
                    ImageView iv = new ImageView(act);
                    iv.setBackground(BallFactory.createStyleDrawable(act, b));
                    iv.setImageResource(R.drawable.ic_ball_menu);
                    int mcol;
                    // The icon tint depends on the style's ordinal: ordinals 2 and 8 have their
                    // own colours, and every other style is tinted white.
                    switch (b.style.ordinal()) {
                        case 2: mcol = 0xFF1B1D24; break;
                        case 8: mcol = 0xFF3B5BDB; break;
                        default: mcol = 0xFFFFFFFF; break;
                    }
                    iv.setImageTintList(ColorStateList.valueOf(mcol));
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv.setPadding(pad, pad, pad, pad);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(tile, tile));
                    // The shape label is stored as the item's description, and the layout loop
                    // below uses it to start a new group each time the shape changes.
                    grid.add(new ImageItem(title, tip, iv));
                }

                // current selection as an index into the flat grid
                int currentIdx = items.indexOf(act.prefs.getBallStyle());

                // One setter serves every cell. It holds the flat list, and each cell's click
                // passes its own index together with the dialog.
                PrefSetter applyStyle = new PrefSetter(act, items, 1);

                // 3-column grid, selected cell checked
                android.widget.LinearLayout grid3 = new android.widget.LinearLayout(act);
                grid3.setOrientation(android.widget.LinearLayout.VERTICAL);
                grid3.setPadding(BallFactory.dpToPx(act, 8), BallFactory.dpToPx(act, 2), BallFactory.dpToPx(act, 8), BallFactory.dpToPx(act, 10));

                AlertDialog.Builder sb = new AlertDialog.Builder(act);
                sb.setTitle(R.string.entry_ball_style);
                android.widget.ScrollView sv = new android.widget.ScrollView(act);
                sv.addView(grid3);
                sb.setView(sv);
                // close button only
                sb.setNegativeButton(R.string.btn_close, null);
                // Created before the cells so each click listener can hold the dialog. It is shown
                // only after every cell has been added.
                AlertDialog dialog = sb.create();

                int tileSizePx = BallFactory.dpToPx(act, 44);
                int cellSizePx = BallFactory.dpToPx(act, 52);
                int checkSizePx = BallFactory.dpToPx(act, 18);
                final int COLS = 3;

                String lastGroup = null;
                android.widget.LinearLayout row = null;
                int collected = 0;

                for (int i = 0; i < grid.size(); i++) {
                    ImageItem it = grid.get(i);

                    // group header when the section changes
                    String grp = it.description;
                    // A new group header always starts a fresh row; a partly filled previous row is
                    // padded first. Resetting row to null forces the check below to create one.
                    if (grp != null && !grp.equals(lastGroup)) {
                        lastGroup = grp;
                        // Fills the remaining slots of an unfinished row with weight-1 spacers.
                        // With 5 circle styles, the second row holds 2 cells and gets 1 spacer
                        // before the square header is added.
                        for (int k = collected; row != null && k < COLS; k++) {
                            row.addView(new android.view.View(act), new android.widget.LinearLayout.LayoutParams(0, 1, 1f));
                        }
                        row = null;
                        collected = 0;
                        android.widget.TextView gh = new android.widget.TextView(act);
                        gh.setText(grp);
                        gh.setTextSize(12.5f);
                        gh.setTextColor(act.getColor(R.color.text_tertiary));
                        gh.setPadding(
                                (int) (12 * act.getResources().getDisplayMetrics().density),
                                (int) (14 * act.getResources().getDisplayMetrics().density),
                                0,
                                (int) (2 * act.getResources().getDisplayMetrics().density));
                        grid3.addView(gh);
                    }

                    // A new row starts after a header reset it to null, or when 3 cells are
                    // already placed. Items 0,1,2 share a row and item 3 opens the next one.
                    if (row == null || collected == COLS) {
                        row = new android.widget.LinearLayout(act);
                        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                        grid3.addView(row);
                        collected = 0;
                    }

                    final boolean sel = (i == currentIdx);
                    final int flatIndex = i;
                    // cell: icon tile, check badge when selected, name below
                    android.widget.LinearLayout cell = new android.widget.LinearLayout(act);
                    cell.setOrientation(android.widget.LinearLayout.VERTICAL);
                    cell.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                    cell.setPadding(0, (int) (5 * act.getResources().getDisplayMetrics().density),
                            0, (int) (5 * act.getResources().getDisplayMetrics().density));
                    cell.setClickable(true);
                    cell.setFocusable(true);
                    cell.setSelected(sel);
                    cell.setBackground(act.getDrawable(R.drawable.bg_grid_cell));
                    // The listener gets this cell's flat index, which matches the position in
                    // items because the grid was built in the same order.
                    cell.setOnClickListener(new ActionClickListener(dialog, applyStyle, flatIndex, 0));

                    android.widget.FrameLayout cover = new android.widget.FrameLayout(act);
                    android.widget.FrameLayout.LayoutParams il = new android.widget.FrameLayout.LayoutParams(tileSizePx, tileSizePx, android.view.Gravity.CENTER);
                    // The tile's layout params are replaced here, so the icon is centred at 44 dp
                    // inside a 52 dp frame.
                    cover.addView(it.icon, il);
                    // Only the selected cell gets the check badge. A currentIdx of -1 matches no
                    // cell.
                    if (sel) {
                        // check badge in the top end corner
                        android.widget.TextView check = new android.widget.TextView(act);
                        check.setText("\u2713");
                        check.setTextSize(11f);
                        check.setGravity(android.view.Gravity.CENTER);
                        check.setIncludeFontPadding(false);
                        check.setTextColor(0xFFFFFFFF);
                        check.setBackground(act.getDrawable(R.drawable.bg_check_badge));
                        android.widget.FrameLayout.LayoutParams cl = new android.widget.FrameLayout.LayoutParams(checkSizePx, checkSizePx, android.view.Gravity.END | android.view.Gravity.TOP);
                        cover.addView(check, cl);
                    }
                    cell.addView(cover, new android.widget.LinearLayout.LayoutParams(cellSizePx, cellSizePx));

                    android.widget.TextView name = new android.widget.TextView(act);
                    name.setText(it.name);
                    name.setTextSize(11f);
                    name.setMaxLines(1);
                    name.setGravity(android.view.Gravity.CENTER);
                    name.setTextColor(act.getColor(sel ? R.color.primary : R.color.text_secondary));
                    android.widget.LinearLayout.LayoutParams nl = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    nl.topMargin = (int) (4 * act.getResources().getDisplayMetrics().density);
                    cell.addView(name, nl);

                    // Width 0 with weight 1 splits the row evenly, so each cell takes a third of
                    // it when the row is full or padded.
                    row.addView(cell, new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    collected++;
                }
                // pad the last row so cells keep equal widths
                if (row != null) {
                    for (int i = collected; i < COLS; i++) {
                        row.addView(new android.view.View(act), new android.widget.LinearLayout.LayoutParams(0, 1, 1f));
                    }
                }
                dialog.show();
                return ok;
            }

            case 9: { // reset quick-back button
                act.prefs.prefs.edit()
                        .putInt("quick_back_edge", androidx.core.math.MathUtils.clamp(1, 0, 1))
                        .apply();
                act.prefs.setQuickBackYRatio(0.8f);
                // The service may not be running. In that case only the preferences change, and
                // they are read whenever the service next positions the button.
                FloatingMenuService svc = FloatingMenuService.instance;
                if (svc != null) svc.refreshQuickBackPosition();
                android.widget.Toast.makeText(act, R.string.toast_quick_back_reset, android.widget.Toast.LENGTH_SHORT).show();
                return ok;
            }

            case 10: // system accessibility settings
                act.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                return ok;

            case 11: { // ball dock mode
                List<Integer> seq = kotlin.collections.ArraysKt.toList(BallFactory.indices);
                List<String> labels = new ArrayList<>();
                // Dock mode 1 is labelled locked and any other mode free. An unknown saved mode
                // falls back to index 0 below.
                for (int m : seq) labels.add(act.getString(m == 1 ? R.string.ball_dock_locked : R.string.ball_dock_free));
                int idx = seq.indexOf(act.prefs.getBallDockMode());
                if (idx < 0) idx = 0;
                FloatMenuViews.showChoiceDialog(act, R.string.entry_ball_dock, labels, idx,
                        null, new DockModeSelectHandler(act, seq, 0));
                return ok;
            }

            case 12: // overlay permission → system settings
                act.requestOverlayPermission();
                return ok;

            case 13: // notification access settings
                act.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                return ok;

            case 14: { // battery optimization whitelist
                Object pmRaw = act.getSystemService(android.content.Context.POWER_SERVICE);
                // A system service that is missing or of an unexpected type becomes null. Null is
                // treated as not whitelisted, so the request screen is still tried.
                android.os.PowerManager pm = (pmRaw instanceof android.os.PowerManager)
                        ? (android.os.PowerManager) pmRaw : null;
                // Already exempt: only a toast is shown and no screen is opened.
                if (pm != null && pm.isIgnoringBatteryOptimizations(act.getPackageName())) {
                    android.widget.Toast.makeText(act, R.string.toast_keep_alive_whitelisted, android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    Throwable fail = null;
                    try {
                        // Asks the system to exempt this package, addressed by a package: URI. A
                        // launch failure is turned into a long toast instead of propagating.
                        act.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                                .setData(android.net.Uri.parse("package:" + act.getPackageName())));
                    } catch (Throwable e) {
                        fail = e;
                    }
                    if (fail != null) {
                        android.widget.Toast.makeText(act, R.string.toast_battery_settings_missing, android.widget.Toast.LENGTH_LONG).show();
                    }
                }
                return ok;
            }

            case 15: { // vendor keep-alive shortcuts — try each component
                // Candidate components for background or auto-start settings on several vendor
                // systems, tried in this order.
                ComponentName[] candidates = {
                        new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                        new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                        new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                        new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                        new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                        new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                        new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                        new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
                        new ComponentName("com.samsung.android.lox", "com.samsung.android.lox.activity.BatteryOptimizationActivity")
                };
                // The first component that launches without throwing ends the action. Any thrown
                // failure, such as an absent package, moves on to the next candidate.
                for (ComponentName cn : (List<ComponentName>) kotlin.collections.CollectionsKt.listOf(candidates)) {
                    // NEW_TASK lets the external screen start in its own task.
                    Intent i = new Intent().setComponent(cn).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    boolean launched;
                    try {
                        act.startActivity(i);
                        launched = true;
                    } catch (Throwable e) {
                        launched = false;
                    }
                    if (launched) return ok;
                }
                // nothing matched — fall back to the app details screen
                Throwable fail2 = null;
                try {
                    act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(android.net.Uri.parse("package:" + act.getPackageName())));
                } catch (Throwable e) {
                    fail2 = e;
                }
                if (fail2 != null) {
                    android.widget.Toast.makeText(act, R.string.toast_vendor_settings_missing, android.widget.Toast.LENGTH_LONG).show();
                }
                return ok;
            }

            default: { // ADB cheat sheet
                int pad = (int) (22 * act.getResources().getDisplayMetrics().density);
                // Lays out the ADB dialog vertically: intro, accessibility command and copy
                // button, then overlay intro, overlay command and copy button, then usage notes.
                // Top margins of 10 to 18 dp separate the blocks.
                LinearLayout body = new LinearLayout(act);
                body.setOrientation(LinearLayout.VERTICAL);
                body.setPadding(pad, (int) (10 * act.getResources().getDisplayMetrics().density), pad, 0);

                String intro = act.getString(R.string.adb_dialog_intro);
                body.addView(FloatMenuViews.createSecondaryText(act, intro));

                String accessCmd = act.getString(R.string.adb_cmd_accessibility);
                body.addView(FloatMenuViews.createMonospaceText(act, accessCmd),
                        FloatMenuViews.createTopMarginParams(act, 12));
                // The copy buttons differ only by the mode given to CopyClickListener: 4 after the
                // accessibility command and 5 after the overlay command.
                body.addView(FloatMenuViews.createActionButton(
                        act, act.getString(R.string.adb_copy), new CopyClickListener(act, 4)),
                        FloatMenuViews.createTopMarginParams(act, 10));

                String overlayIntro = act.getString(R.string.adb_overlay_intro);
                body.addView(FloatMenuViews.createSecondaryText(act, overlayIntro),
                        FloatMenuViews.createTopMarginParams(act, 18));

                String overlayCmd = act.getString(R.string.adb_cmd_overlay);
                body.addView(FloatMenuViews.createMonospaceText(act, overlayCmd),
                        FloatMenuViews.createTopMarginParams(act, 12));
                body.addView(FloatMenuViews.createActionButton(
                        act, act.getString(R.string.adb_copy), new CopyClickListener(act, 5)),
                        FloatMenuViews.createTopMarginParams(act, 10));

                String howTo = act.getString(R.string.adb_how_to);
                body.addView(FloatMenuViews.createSecondaryText(act, howTo),
                        FloatMenuViews.createTopMarginParams(act, 18));

                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle(R.string.adb_dialog_title);
                builder.setView(body);
                builder.setPositiveButton(R.string.btn_close, null);
                builder.create().show();
                return ok;
            }
        }
    }
}
