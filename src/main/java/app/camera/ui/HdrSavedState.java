package app.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import app.prefs.SavedStateBase;

/**
 * Saved view state with one extra string.
 */
public final class HdrSavedState extends SavedStateBase {
    public static final Parcelable.Creator<HdrSavedState> CREATOR = new android.support.v4.media.a_2(29);
    public String savedValue;

    /**
     * The read order must match writeToParcel: parent state first, then savedValue.
     */
    public HdrSavedState(Parcel parcel) {
        super(parcel, 0);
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
