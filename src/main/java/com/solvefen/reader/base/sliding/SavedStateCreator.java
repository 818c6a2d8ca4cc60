/*
 * Parcelable creator that rebuilds SlidingMenu.SavedState objects from a Parcel and allocates
 * arrays of them. The untyped Creator overrides delegate to the typed helpers, so both paths give
 * the same objects.
 */
package com.solvefen.reader.base.sliding;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    SavedStateCreator() {
    }

    public SlidingMenu.SavedState newSavedState(Parcel parcel) {
        return new SlidingMenu.SavedState(parcel);
    }

    public SlidingMenu.SavedState[] newSavedStateArray(int size) {
        return new SlidingMenu.SavedState[size];
    }

    @Override
    public Object[] newArray(int size) {
        // A SavedState[] is returned where Object[] is declared, which array covariance allows.
        return this.newSavedStateArray(size);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.newSavedState(parcel);
    }
}
