package app.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;

import savedstate.ValueSavedState;
import viewstate.IntSavedState;

/**
 * One Parcelable.Creator serves several saved-state types, selected by type. createFromParcel and
 * newArray must use the same numbering.
 */
public final class CreatorFactory implements Parcelable.Creator {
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
            case 2:
                ValueSavedState valueState = new ValueSavedState(parcel);
                // Fields must be read in exactly the order the matching writeToParcel writes them.
                valueState.value = (Integer) parcel.readValue(ValueSavedState.class.getClassLoader());
                return valueState;
            case 3:
                // Reads three o_2 values, then a b_2, then an int. The third value read is passed
                // as the fourth constructor argument.
                com.google.android.material.datepicker.o_2 minDate = (com.google.android.material.datepicker.o_2) parcel.readParcelable(com.google.android.material.datepicker.o_2.class.getClassLoader());
                com.google.android.material.datepicker.o_2 maxDate = (com.google.android.material.datepicker.o_2) parcel.readParcelable(com.google.android.material.datepicker.o_2.class.getClassLoader());
                com.google.android.material.datepicker.o_2 selectedDate = (com.google.android.material.datepicker.o_2) parcel.readParcelable(com.google.android.material.datepicker.o_2.class.getClassLoader());
                com.google.android.material.datepicker.b_2 dateValidator = (com.google.android.material.datepicker.b_2) parcel.readParcelable(com.google.android.material.datepicker.b_2.class.getClassLoader());
                int dayViewDecorator1 = parcel.readInt();
                return new com.google.android.material.datepicker.c_2(minDate, maxDate, dateValidator, selectedDate, dayViewDecorator1);
            case 4:
                return new com.google.android.material.datepicker.d_2(parcel.readLong());
            case 5:
                int year = parcel.readInt();
                int month = parcel.readInt();
                // Built by o_2.a from two ints, read in order.
                return com.google.android.material.datepicker.o_2.a(year, month);
            case 6:
                return new com.google.android.material.timepicker.g_2(parcel);
            // Any type not listed above, including negative values, falls through to
            // IntSavedState.
            default:
                IntSavedState intState = new IntSavedState(parcel);
                intState.value = parcel.readInt();
                return intState;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new CardSavedState[i];
            case 1:
                return new CardSavedStateTwo[i];
            case 2:
                return new ValueSavedState[i];
            case 3:
                return new com.google.android.material.datepicker.c_2[i];
            case 4:
                return new com.google.android.material.datepicker.d_2[i];
            case 5:
                return new com.google.android.material.datepicker.o_2[i];
            case 6:
                return new com.google.android.material.timepicker.g_2[i];
            default:
                return new IntSavedState[i];
        }
    }
}
