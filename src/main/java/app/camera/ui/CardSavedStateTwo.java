/*
 * Same one-string preference saved state as CardSavedState, except that its CREATOR is built with
 * CreatorFactory(1) instead of 0.
 */
package app.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.preference.Preference;

public final class CardSavedStateTwo extends Preference.BaseSavedState {
    public static final Parcelable.Creator<CardSavedStateTwo> CREATOR = new CreatorFactory(1);

    public String value;

    public CardSavedStateTwo(Parcel parcel) {
        super(parcel);
        // Read after the parent's fields, in the order writeToParcel writes them.
        this.value = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.value);
    }

    /**
     * value is null on this path until assigned.
     */
    public CardSavedStateTwo(AbsSavedState absSavedState) {
        super(absSavedState);
    }
}
