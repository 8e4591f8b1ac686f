/*
 * Parcelable creator for BottomSheetSavedState. Both createFromParcel overloads build one from the
 * parcel, the form without a loader passes a null ClassLoader, and newArray returns a correctly
 * typed array.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.sheet.BottomSheetSavedState;

// Parcelable 构造器（kind 7：BottomSheetSavedState）。
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return new BottomSheetSavedState(parcel, loader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BottomSheetSavedState(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BottomSheetSavedState[size];
    }
}
