/*
 * A preference holding an opacity value scaled against 255 (default 128), edited with a seek bar
 * and shown as a percentage label. setOpacity is the path that stores the value, persists it,
 * syncs the seek bar and label, and notifies dependents on a change. onBindViewHolder attaches the
 * views and installs a G_2 listener on the seek bar. Without persistence, the value is carried as
 * a decimal string in CardSavedStateTwo.
 */
package com.jalvebex.jalvebex2.gui;

import Z.G_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.jalvebex.jalvebex2.R;

import app.camera.ui.CardSavedStateTwo;

public class PreferenceOpacity extends Preference {

    public int opacity;
    public TextView valueLabel;
    public AppCompatSeekBar opacitySeekbar;

    public boolean initialized = false;

    public PreferenceOpacity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateLabel(int progress) {

        if(valueLabel != null) {
            // Maps 0 to 255 onto percent: 128 gives round(50.2), shown as 50%.
            int percent = Math.round(100f * (float)progress / 255f);
            valueLabel.setText(String.format("%d%%", percent));
        }
    }

    public final void setOpacity(int value) {

        boolean isChanged = (opacity != value);

        // only update when the value changes or on first use
        if(isChanged || initialized == false) {

            opacity = value;

            initialized = true;

            persistInt(opacity);

            // Checking progress first avoids a redundant setProgress on the seek bar.
            if (opacitySeekbar != null && opacitySeekbar.getProgress() != opacity) {
                opacitySeekbar.setProgress(opacity);
            }

            updateLabel(opacity);

            if(isChanged) {
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    //
    // Preference overrides
    //

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder aViewHolder) {

        super.onBindViewHolder(aViewHolder);

        valueLabel = (TextView) aViewHolder.findViewById(R.id.preferenceOpacityValueText);
        opacitySeekbar = (AppCompatSeekBar) aViewHolder.findViewById(R.id.preferenceOpacitySeekbar);
        opacitySeekbar.setOnSeekBarChangeListener(new G_2(2, this));

        if(opacitySeekbar != null && opacitySeekbar.getProgress() != opacity) {
            opacitySeekbar.setProgress(opacity);
        }

        updateLabel(opacity);

    }

    @Override
    public final Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // 0x80, which is 128 or about 50%, when the XML gives no default.
        return a.getInt(index, 0x80);
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (!state.getClass().equals(CardSavedStateTwo.class)) {

            super.onRestoreInstanceState(state);

        } else {

            CardSavedStateTwo s = (CardSavedStateTwo) state;
            super.onRestoreInstanceState(s.getSuperState());

            int value = 0;
            try {
                // A missing or malformed string falls back to 128.
                value = Integer.parseInt(s.value);
            } catch(Exception e) {
                e.printStackTrace();
                value = 0x80;
            }

            setOpacity(value);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        AbsSavedState superState = (AbsSavedState) super.onSaveInstanceState();

        if (isPersistent())
            return superState;

        CardSavedStateTwo s = new CardSavedStateTwo(superState);

        s.value = Integer.valueOf(opacity).toString();

        return s;
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        int value = getPersistedInt(opacity);
        // A persisted 0 takes the same path as no persisted value and is replaced by defaultValue
        // or 128.
        if (value == 0) // nothing persisted: fall back to the default value
            value = (defaultValue != null) ? (Integer)defaultValue : 0x80;

        setOpacity(value);
    }
}
