package com.jalvebex.jalvebex2.gui;

import Z.E_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import androidx.preference.DialogPreference;

import app.camera.ui.HdrSavedState;

/**
 * Dialog preference holding a string that is edited in an {@link AndroidBrokenEditText}.
 */
public class AndroidBrokenEditTextPreference extends DialogPreference {

    public AndroidBrokenEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String text;
    public boolean textSet;

    @Override
    public final boolean A() {
        // Empty or null text yields true regardless of the base class.
        return TextUtils.isEmpty(text) || super.A();
    }

    public void setText2(String text) {
        final boolean changed = !TextUtils.equals(this.text, text);
        // The first call stores the text and passes it to w() even when it equals the current
        // value, so textSet becomes true.
        if (changed || !textSet) {
            this.text = text;
            textSet = true;
            w(text);
            // j(A()) and i() run only when the text really changed.
            if (changed) {
                j(A());
                i();
            }
        }
    }

    @Override
    public final void m(E_2 view) {
        super.m(view);

        final AndroidBrokenEditText editText =
                (AndroidBrokenEditText) view.t(2131296840);
        editText.setText(text);
        Context context = this.b;
        this.R = context.getString(android.R.string.ok);
        this.S = context.getString(android.R.string.cancel);
        this.Q = null;

    }

    @Override
    public final Object p(TypedArray typedArray, int index) {
        return typedArray.getString(index);
    }

    @Override
    public final void q(Parcelable state) {
        // Only exactly HdrSavedState is restored here; any other class, a subclass included, goes
        // to the base class.
        if (state.getClass().equals(HdrSavedState.class)) {
            // Restore the instance state
            HdrSavedState myState = (HdrSavedState) state;
            super.q(myState.getSuperState());
            setText2(myState.savedValue);
        } else {
            super.q(state);
        }
    }

    @Override
    public final Parcelable r() {

        K = true;
        final AbsSavedState superState = AbsSavedState.EMPTY_STATE;
        // When s is set, only the empty base state is saved and the text is not kept.
        if (s) {
            return superState;
        }

        // Save the instance state
        final HdrSavedState myState = new HdrSavedState(superState);
        myState.savedValue = text;
        return myState;
    }

    @Override
    public final void t(Object defaultValue, boolean restoreValue) {
        // When restoring, the current text is passed to f; otherwise the default from p() is used,
        // which may be null.
        setText2(restoreValue ? f(text) : (String) defaultValue);
    }

}
