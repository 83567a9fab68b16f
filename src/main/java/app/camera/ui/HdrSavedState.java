/*
 * Preference saved state that carries one extra string on top of the base state. writeToParcel
 * appends it after the base data, and the Parcel constructor reads it back in the same order.
 */
package app.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.preference.Preference;

public final class HdrSavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator<HdrSavedState> CREATOR = new Parcelable.Creator<HdrSavedState>() {
        @Override
        public HdrSavedState createFromParcel(Parcel parcel) {
            return new HdrSavedState(parcel);
        }

        @Override
        public HdrSavedState[] newArray(int size) {
            return new HdrSavedState[size];
        }
    };
    /**
     * Stays null when built from an AbsSavedState until the caller assigns it.
     */
    public String savedValue;

    public HdrSavedState(Parcel parcel) {
        super(parcel);
        this.savedValue = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.savedValue);
    }

    public HdrSavedState(AbsSavedState absSavedState) {
        super(absSavedState);
    }
}
