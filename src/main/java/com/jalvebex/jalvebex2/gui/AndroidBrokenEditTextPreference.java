package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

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
    public final boolean shouldDisableDependents() {
        // Empty or null text yields true regardless of the base class.
        return TextUtils.isEmpty(text) || super.shouldDisableDependents();
    }

    public void setText2(String text) {
        final boolean changed = !TextUtils.equals(this.text, text);
        // The first call stores the text and persists it even when it equals the current value,
        // so textSet becomes true.
        if (changed || !textSet) {
            this.text = text;
            textSet = true;
            persistString(text);
            // The dependants and the view are told only when the text really changed.
            if (changed) {
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        final AndroidBrokenEditText editText =
                (AndroidBrokenEditText) view.findViewById(2131296840);
        editText.setText(text);
        Context context = getContext();
        setPositiveButtonText(context.getString(android.R.string.ok));
        setNegativeButtonText(context.getString(android.R.string.cancel));
        setDialogIcon(null);

    }

    @Override
    public final Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getString(index);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only exactly HdrSavedState is restored here; any other class, a subclass included, goes
        // to the base class.
        if (state.getClass().equals(HdrSavedState.class)) {
            // Restore the instance state
            HdrSavedState myState = (HdrSavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            setText2(myState.savedValue);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {

        final AbsSavedState superState = (AbsSavedState) super.onSaveInstanceState();
        // When the preference is persistent, only the empty base state is saved and the text is
        // not kept.
        if (isPersistent()) {
            return superState;
        }

        // Save the instance state
        final HdrSavedState myState = new HdrSavedState(superState);
        myState.savedValue = text;
        return myState;
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored text is read (the current text as its fallback); otherwise
        // the default from onGetDefaultValue() is used, which may be null.
        setText2(restoreValue ? getPersistedString(text) : (String) defaultValue);
    }

}
