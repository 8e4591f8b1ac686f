/*
 * Immutable value holder for one installed app, pairing its package name and display label with
 * its icon. Equality and hashing cover all three fields.
 */
package app.galvotix;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

/** 单个应用条目：包名、名称与图标。 */
public final class AppInfo {
    public final String packageName;
    public final String label;
    public final Drawable icon;

    public AppInfo(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) obj;
        if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, other.label)) {
            return false;
        }
        // Two entries are equal only when package, label and icon all match; the icon is compared
        // with its own equals.
        return Intrinsics.areEqual(this.icon, other.icon);
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes with multiplier 31, package first, so any objects equal
        // under equals hash the same.
        return this.icon.hashCode() + ((this.label.hashCode() + (this.packageName.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "AppInfo(pkg=" + this.packageName + ", label=" + this.label + ", icon=" + this.icon + ")";
    }
}
