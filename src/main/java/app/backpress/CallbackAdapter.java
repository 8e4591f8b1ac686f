/*
 * Packs several unrelated callbacks into one class: the constructor stores a kind number i and a
 * target object, and each method casts target to the type its job needs. The one-argument invoke
 * switches on i, so each kind must be paired with a matching target or the cast throws
 * ClassCastException. commitContent, onApplyWindowInsets, run and the two-argument invoke each
 * assume one fixed target type whatever i is. Both fields are final, though several methods act on
 * the target's own state.
 */
package app.backpress;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;

import app.galvotix.PrefSetter;
import app.galvotix.QuickActionExecutor;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.AbstractCollection;

import com.google.android.material.internal.CheckableImageButton;
import com.zenbetix.floatmenu.AppPickerActivity;
import com.zenbetix.floatmenu.R;
import com.zenbetix.floatmenu.service.FloatingMenuService;
import com.zenbetix.floatmenu.service.NotificationWatcher;

import android.util.Pair;
import kotlin.Unit;

import androidx.core.graphics.Insets;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import insets.InsetsEntry;
import insets.InsetsTracker;

import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Set;

import textfield.IconSection;

import util.AppUtils;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ContentInfoCompat;

import kotlin.jvm.functions.Function0;

// One adapter for several callback interfaces; the behaviour of apply depends on i.
public final class CallbackAdapter implements kotlin.jvm.functions.Function1, kotlin.jvm.functions.Function2, OnApplyWindowInsetsListener, Runnable {
    public final int i;
    public final Object target;

    public CallbackAdapter(int i, Object target) {
        this.i = i;
        this.target = target;
    }

    /**
     * Hands IME content to the View in target and returns true only when performReceiveContent
     * reports nothing left over, that is, returns null; a failed permission request returns false
     * before the view is touched.
     */
    public boolean commitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        View view = (View) this.target;
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) inputContentInfoCompat.unwrap();
            // The caller's bundle is copied rather than written to, so adding the wrapped content
            // info never changes the caller's bundle.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoCompat info = inputContentInfoCompat;
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfoCompat.Builder builder;
        // Both branches end with a builder of source 2; the older-API branch also sets the clip
        // and source through setters.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentInfoCompat.Builder(clipData, 2);
        } else {
            ContentInfoCompat.Builder legacyBuilder = new ContentInfoCompat.Builder(clipData, 2);
            builder = legacyBuilder;
            legacyBuilder.setClip(clipData);
            legacyBuilder.setSource(2);
        }
        InputContentInfoCompat contentInfo = inputContentInfoCompat;
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public Object invoke(Object value) {
        int i = this.i;
        Object target = this.target;
        // Kinds 1, 7, 8, 10 and 11 have their own cases; any other i falls to default, which
        // expects an AbstractCollection target.
        switch (i) {
            case 1:
                Function0 noOpCallback = (Function0) target;
                // The argument must be non-null but its value is ignored; the result is whatever
                // the wrapped function returns.
                Intrinsics.checkNotNullParameter(value, "it");
                return noOpCallback.invoke();
            case 7:
                Context context = (Context) target;
                Bitmap bitmap = (Bitmap) value;
                boolean torchOn = QuickActionExecutor.torchOn;
                if (bitmap == null) {
                    QuickActionExecutor.showToast(context, R.string.toast_screenshot_failed);
                    return Unit.INSTANCE;
                }
                boolean saved = AppUtils.saveBitmap(context, bitmap);
                // The bitmap is recycled once saving is done, whether or not it succeeded, so it
                // must not be used after this line.
                bitmap.recycle();
                if (saved) {
                    QuickActionExecutor.showHintResource(context, R.string.toast_screenshot_saved);
                    return Unit.INSTANCE;
                }
                QuickActionExecutor.showToast(context, R.string.toast_screenshot_failed);
                return Unit.INSTANCE;
            case 8:
                AppPickerActivity appPickerActivity = (AppPickerActivity) target;
                ApplicationInfo applicationInfo = (ApplicationInfo) value;
                // Yields true for every app except the picker's own package, so it can filter the
                // picker itself out of a list.
                return !Intrinsics.areEqual(applicationInfo.packageName, appPickerActivity.getPackageName());
            case 10:
                return FloatingMenuService.toCaptureResult((PrefSetter) target, (Bitmap) value);
            case 11:
                return NotificationWatcher.isWatchedAndClearable((Set) target, (StatusBarNotification) value);
            default:
                AbstractCollection collection = (AbstractCollection) target;
                // Substituting a fixed label when an element is the collection itself stops
                // toString from recursing into itself forever.
                return value == collection ? "(this Collection)" : String.valueOf(value);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        InsetsTracker tracker = (InsetsTracker) this.target;
        ArrayList parents = tracker.entries;
        WindowInsetsCompat impl = windowInsets;
        // Each value is the side-by-side minimum of two inset type masks, read once with
        // visibility and once ignoring it.
        Insets systemInsets = Insets.min(impl.getInsets(519), impl.getInsets(64));
        Insets ignoringInsets = Insets.min(impl.getInsetsIgnoringVisibility(519), impl.getInsetsIgnoringVisibility(64));
        // Work is done only when either cached value changed, so repeated identical insets skip
        // the walk over entries.
        if (!systemInsets.equals(tracker.lastInsets) || !ignoringInsets.equals(tracker.lastIgnoringInsets)) {
            tracker.lastInsets = systemInsets;
            tracker.lastIgnoringInsets = ignoringInsets;
            for (int index = parents.size() - 1; index >= 0; index--) {
                ArrayList items = ((InsetsEntry) parents.get(index)).items;
                int last = items.size() - 1;
                if (last >= 0) {
                    throw new ClassCastException(String.valueOf(items.get(last)));
                }
            }
        }
        // The insets are returned unchanged, so they still reach child views unconsumed.
        return windowInsets;
    }

    @Override
    public void run() {
        IconSection section = (IconSection) this.target;
        CheckableImageButton checkableImageButton = section.iconView;
        // Passes the icon's current content description back in, with the host layout, so the
        // description is re-applied.
        AppUtils.updateIconDescription(checkableImageButton, section.hostLayout, checkableImageButton.getContentDescription());
    }

    /**
     * Finds the first index at or after number where receiver holds any char from target,
     * returning Pair(index, 1) or null when there is none; for target {',', ';'}, "a;b,c" and
     * start 2, index 2 fails and 3 matches, giving Pair(3, 1).
     */
    @Override
    public Object invoke(Object receiver, Object number) {
        char[] chars = (char[]) this.target;
        CharSequence charSequence = (CharSequence) receiver;
        int index = (Integer) number;
        Intrinsics.checkNotNullParameter(charSequence, "<this>");
        search:
        {
            // With one char and a String, String.indexOf does the search; it treats a negative
            // start as 0 and returns -1 past the end.
            if (chars.length == 1 && (charSequence instanceof String)) {
                if (chars.length == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                if (chars.length != 1) {
                    throw new IllegalArgumentException("Array has more than one element.");
                }
                index = ((String) charSequence).indexOf(chars[0], index);
            } else {
                // A negative start is clamped to 0; an empty receiver gives last = -1, so the loop
                // is skipped and the result is null.
                if (index < 0) {
                    index = 0;
                }
                int last = charSequence.length() - 1;
                if (index <= last) {
                    while (true) {
                        char charAt = charSequence.charAt(index);
                        for (char c : chars) {
                            if (c == charAt) {
                                // Breaking out of the labelled block keeps index at the match and
                                // skips the assignment of -1 below.
                                break search;
                            }
                        }
                        if (index == last) {
                            break;
                        }
                        index++;
                    }
                }
                index = -1;
            }
        }
        if (index < 0) {
            return null;
        }
        return new Pair(Integer.valueOf(index), 1);
    }
}
