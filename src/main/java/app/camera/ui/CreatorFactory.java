/*
 * One Parcelable.Creator serves two saved-state classes, chosen by the type given at construction:
 * 0 builds CardSavedState and 1 builds CardSavedStateTwo.
 */
package app.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreatorFactory implements Parcelable.Creator {
    /**
     * This is fixed per instance, so a given creator always yields the same class, and both
     * methods switch on it.
     */
    public final int type;

    public CreatorFactory(int i) {
        this.type = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                return new CardSavedState(parcel);
            case 1:
                return new CardSavedStateTwo(parcel);
            // The library saved states of this creator group are made by their own libraries.
            default:
                return null;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new CardSavedState[i];
            case 1:
                return new CardSavedStateTwo[i];
            // Unknown types get a plain Object array, which matches the null that createFromParcel
            // returns for them.
            default:
                return new Object[i];
        }
    }
}
