/*
 * Reads and writes the floating-menu settings in one private SharedPreferences file. Sizes and
 * modes are clamped to fixed ranges on read, and enum settings are looked up by id with a
 * fallback. The menu list is stored one encoded action per line with a schema number, so
 * getMenuItems can merge the defaults into a legacy list once and save it back through
 * setMenuItems. Gestures and the watched-package list use their own string encodings.
 */
package app.galvotix;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import androidx.core.math.MathUtils;
import kotlin.text.StringsKt;
import app.floatmenu.ui.SettingsUi;
import android.util.Pair;
import java.util.Arrays;
import kotlin.collections.EmptyList;
import kotlin.enums.EnumEntries;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 悬浮菜单设置的持久化：菜单列表以字符串存入 SharedPreferences（每行一项），
 * 并提供旧版数据迁移、数量上限（24）和手势映射。
 * 手势编码：“type|param”。
 */
public final class FloatMenuPrefs {
    /**
     * The six defaults that a legacy list is topped up with during migration; the fresh-install
     * list in getMenuItems is longer.
     */
    public static final List defaultItems = CollectionsKt.listOf(new Action[]{
            new Action(ActionType.SCREENSHOT, 2),
            new Action(ActionType.REGION_SCREENSHOT, 2),
            new Action(ActionType.TOUCH_LOCK, 2),
            new Action(ActionType.KEEP_SCREEN_ON, 2),
            new Action(ActionType.FORCE_LANDSCAPE, 2),
            new Action(ActionType.APP_DRAWER, 2),
    });
    public final SharedPreferences prefs;

    public FloatMenuPrefs(Context context) {
        SharedPreferences applicationSharedPreferences = context.getApplicationContext()
                .getSharedPreferences("float_menu_settings", 0);
        this.prefs = applicationSharedPreferences;
    }

    public final Pair getBallPosition(boolean landscape) {
        // Portrait and landscape keep separate coordinates, and a coordinate never stored reads
        // back as -1.
        String xKey = landscape ? "ball_land_x" : "ball_x";
        String yKey = landscape ? "ball_land_y" : "ball_y";
        return new Pair(
                Integer.valueOf(prefs.getInt(xKey, -1)),
                Integer.valueOf(prefs.getInt(yKey, -1))
        );
    }

    public final Action getGesture(GestureType type) {
        String string = prefs.getString("gesture_".concat(type.key), null);
        // A gesture never set falls back to its type's default action; a stored one is parsed from
        // the same "type|param" text setGesture writes.
        if (string == null) {
            return new Action(type.defaultType, 2);
        }
        return BallFactory.parseAction(string);
    }

    public final int getBallDockMode() {
        // Out-of-range values are pulled into 0..1, e.g. a stored 5 reads as 1.
        return MathUtils.clamp(prefs.getInt("ball_dock_mode", 0), 0, 1);
    }

    public final int getBallSizeDp() {
        // Defaults to 48 and is kept within 36..72, so a stored 100 reads as 72.
        return MathUtils.clamp(prefs.getInt("ball_size_dp", 48), 36, 72);
    }

    public final BallStyleOption getBallStyle() {
        int i = prefs.getInt("ball_style", 0);
        Object obj = null;
        // Linear search for the entry whose id matches the stored int; no match, such as a removed
        // id, falls back to GRADIENT.
        EnumEntries entryList = BallStyleOption.entries;
        Iterator it = entryList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((BallStyleOption) next).id == i) {
                obj = next;
                break;
            }
        }
        BallStyleOption ballStyleOption = (BallStyleOption) obj;
        if (ballStyleOption == null) {
            return BallStyleOption.GRADIENT;
        }
        return ballStyleOption;
    }

    public final int getHandleLengthDp() {
        return MathUtils.clamp(prefs.getInt("handle_length_dp", 40), 20, 80);
    }

    public final int getNotifyPreviewAnchor() {
        if (!prefs.contains("notify_preview_anchor")) {
            // Until the int key exists, the legacy boolean decides: true maps to anchor 2, false
            // or absent to 4.
            return prefs.getBoolean("notify_preview_bottom", false) ? 2 : 4;
        }
        // Once the int key is present it wins, clamped to 0..4.
        return MathUtils.clamp(prefs.getInt("notify_preview_anchor", 4), 0, 4);
    }

    public final PanelStyle getPanelLayout() {
        // Default id 2; an id with no PanelStyle entry yields RING instead.
        int i = prefs.getInt("panel_layout", 2);
        Object obj = null;
        EnumEntries entryList = PanelStyle.entries;
        Iterator it = entryList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((PanelStyle) next).id == i) {
                obj = next;
                break;
            }
        }
        PanelStyle panelStyle = (PanelStyle) obj;
        if (panelStyle == null) {
            return PanelStyle.RING;
        }
        return panelStyle;
    }

    public final PreviewStyle getNotifyPreviewSkin() {
        // A stored id with no matching PreviewStyle falls back to LIGHT.
        int i = prefs.getInt("notify_preview_skin", 0);
        Object obj = null;
        EnumEntries entryList = PreviewStyle.entries;
        Iterator it = entryList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((PreviewStyle) next).id == i) {
                obj = next;
                break;
            }
        }
        PreviewStyle previewStyle = (PreviewStyle) obj;
        if (previewStyle == null) {
            return PreviewStyle.LIGHT;
        }
        return previewStyle;
    }

    public final ArrayList getMenuItems() {
        String prefString = prefs.getString("menu_items", null);
        // Never saved: return the twelve-item starter list without writing it, so nothing is
        // persisted until the user edits.
        if (prefString == null) {
            return new ArrayList(Arrays.asList(new Action[]{
                    new Action(ActionType.SCREENSHOT, 2),
                    new Action(ActionType.REGION_SCREENSHOT, 2),
                    new Action(ActionType.TOUCH_LOCK, 2),
                    new Action(ActionType.KEEP_SCREEN_ON, 2),
                    new Action(ActionType.FORCE_LANDSCAPE, 2),
                    new Action(ActionType.APP_DRAWER, 2),
                    new Action(ActionType.LOCK_SCREEN, 2),
                    new Action(ActionType.NOTIFICATIONS, 2),
                    new Action(ActionType.RECENTS, 2),
                    new Action(ActionType.SWITCH_APP, 2),
                    new Action(ActionType.FLASHLIGHT, 2),
                    new Action(ActionType.APP_SETTINGS, 2),
            }));
        }
        // An empty stored string means the user removed every item, kept distinct from never
        // saved, and skips migration.
        if (prefString.length() == 0) {
            return new ArrayList();
        }
        // Splits on newlines; a line is kept only if it has at least one non-whitespace character,
        // so blank or trailing lines are dropped before parsing.
        Iterable lines = StringsKt.split(prefString, new char[]{'\n'}, false, 0);
        ArrayList decodedItems = new ArrayList();
        // 跳过全空白的行
        for (Object next : lines) {
            String str = (String) next;
            for (int i = 0; i < str.length(); i++) {
                char charAt = str.charAt(i);
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    decodedItems.add(next);
                    break;
                }
            }
        }
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(decodedItems, 10));
        Iterator it2 = decodedItems.iterator();
        while (it2.hasNext()) {
            arrayList.add(BallFactory.parseAction((String) it2.next()));
        }
        ArrayList list = new ArrayList(arrayList);
        // Schema 2 or later is already migrated; a missing schema counts as 1.
        if (prefs.getInt("menu_schema", 1) >= 2) {
            return list;
        }
        // 旧版数据：补入缺少的默认项后按新版本写回
        defaults:
        for (Action action : (List<Action>) defaultItems) {
            // Each default is appended only while the list is under 24 and no item of the same
            // type exists. E.g. a legacy list holding SCREENSHOT and LOCK_SCREEN gains the other
            // five defaults and grows to 7.
            if (list.size() < 24) {
                // An empty list skips the type scan and takes the default directly.
                if (!list.isEmpty()) {
                    Iterator it3 = list.iterator();
                    while (it3.hasNext()) {
                        if (((Action) it3.next()).type == action.type) {
                            continue defaults;
                        }
                    }
                }
                list.add(action);
            }
        }
        // Saving writes schema 2, so this merge happens once per stored list.
        setMenuItems(list);
        return list;
    }

    public final void setBallPosition(int x, int y, boolean landscape) {
        String xKey = landscape ? "ball_land_x" : "ball_x";
        String yKey = landscape ? "ball_land_y" : "ball_y";
        prefs.edit().putInt(xKey, x).putInt(yKey, y).apply();
    }

    public final void setGesture(GestureType type, Action item) {
        prefs.edit().putString("gesture_".concat(type.key), item.type.key + "|" + item.param).apply();
    }

    public final void setMenuItems(ArrayList items) {
        List prefItemList;
        // Lists over 24 keep only their first 24 items; 0 or 1 items become an empty or
        // single-element list before encoding.
        if (24 < items.size()) {
            ArrayList rangeList = new ArrayList(24);
            int i = 0;
            for (Object item : items) {
                rangeList.add(item);
                if (++i == 24) {
                    break;
                }
            }
            int size = rangeList.size();
            if (size != 0) {
                if (size != 1) {
                    prefItemList = rangeList;
                } else {
                    prefItemList = CollectionsKt.listOf(rangeList.get(0));
                }
            } else {
                prefItemList = EmptyList.INSTANCE;
            }
        } else {
            prefItemList = CollectionsKt.toList(items);
        }
        // Each action is encoded by ActionEncoder and joined with newlines; limit -1 means nothing
        // is cut. An empty list encodes to "", which getMenuItems reads back as an empty menu.
        String encoded = CollectionsKt.joinToString(prefItemList, "\n", "", "", -1, "...", new ActionEncoder(9));
        // The schema is written together with the items, marking the list as migrated.
        prefs.edit().putString("menu_items", encoded).putInt("menu_schema", 2).apply();
    }

    public final void setQuickBackYRatio(float ratio) {
        // Stored clamped to 0..1, e.g. 1.3 is saved as 1.0.
        prefs.edit().putFloat("quick_back_y_ratio",
                MathUtils.clamp(ratio, 0.0F, 1.0F)).apply();
    }

    public final void setNotifyWatchPackages(Set pkgs) {
        // Packages are joined with commas, the separator getNotifyWatchPackages splits on.
        prefs.edit().putString("notify_watch_packages",
                CollectionsKt.joinToString(pkgs, ",", "", "", -1, "...", null)).apply();
    }

    public final Set getNotifyWatchPackages() {
        // Without a stored value, a built-in default comma list is used.
        String prefString = prefs.getString("notify_watch_packages",
                "com.tencent.mm,com.tencent.mobileqq");
        if (prefString == null) {
            prefString = "";
        }
        Iterable splitIterable = StringsKt.split(prefString, new char[]{','}, false, 0);
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(splitIterable, 10));
        Iterator it = splitIterable.iterator();
        while (it.hasNext()) {
            // Each piece is trimmed and empties are dropped, so " a, ,a,b" yields a, a, b before
            // de-duplication.
            trimmed.add(StringsKt.trim((String) it.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        for (Object item : trimmed) {
            if (((String) item).length() > 0) {
                nonEmpty.add(item);
            }
        }
        // LinkedHashSet removes duplicates while keeping first-seen order, giving {a, b} for the
        // example above; a stored "" yields an empty set.
        return new LinkedHashSet(nonEmpty);
    }
}
