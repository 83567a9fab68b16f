/*
 * Preference saved state that adds one string to the parent's parceled state.
 */
package app.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.preference.Preference;

public final class CardSavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator<CardSavedState> CREATOR = new CreatorFactory(0);

    public String value;

    public CardSavedState(Parcel parcel) {
        super(parcel);
        this.value = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the parent's fields, matching the read order in the Parcel constructor.
        parcel.writeString(this.value);
    }

    public CardSavedState(AbsSavedState absSavedState) {
        // value stays null on this path until the caller assigns it.
        super(absSavedState);
    }
}
