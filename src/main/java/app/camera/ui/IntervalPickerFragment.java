/*
 * Dialog for picking an interval as minutes, seconds and an optional sub-second step in 100 ms
 * units. The fields hold the current values: setValues seeds them before the view exists, and
 * PickerValueListener writes each picker change back. PickerButtonListener mode 1 hands all three
 * values to listener before dismissing, while mode 0 only dismisses.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.R;

import app.drawing.DimensionListener;

public class IntervalPickerFragment extends DialogFragment {
    public DimensionListener listener;
    /**
     * Read into the pickers only in onCreateView, so setValues must run before the view is created
     * to take effect.
     */
    public int minutes;
    public int seconds;
    public int stepMs;
    public String title;
    /**
     * When false, the step picker and three other views in the layout are hidden, yet stepMs is
     * still reported unchanged.
     */
    public boolean hasStepPicker = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_interval, container, false);

        NumberPicker minutePicker = rootView.findViewById(2131296475);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minutes);
        // Blocks focus on the picker's text field, so values change only through the wheel.
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setOnValueChangedListener(new PickerValueListener(this, 0));

        NumberPicker secondPicker = rootView.findViewById(2131296478);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue(seconds);
        secondPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setOnValueChangedListener(new PickerValueListener(this, 1));

        NumberPicker stepPicker = rootView.findViewById(2131296473);
        if (hasStepPicker) {
            // Picker index i shows i*100, matching PickerValueListener's index*100; stepMs 500
            // starts the picker at index 5.
            String[] stepTexts = new String[10];
            stepTexts[0] = "0";
            stepTexts[1] = "100";
            stepTexts[2] = "200";
            stepTexts[3] = "300";
            stepTexts[4] = "400";
            stepTexts[5] = "500";
            stepTexts[6] = "600";
            stepTexts[7] = "700";
            stepTexts[8] = "800";
            stepTexts[9] = "900";

            stepPicker.setMinValue(0);
            stepPicker.setMaxValue(9);
            stepPicker.setDisplayedValues(stepTexts);
            stepPicker.setValue(stepMs / 100);
            stepPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            stepPicker.setOnValueChangedListener(new PickerValueListener(this, 2));
        } else {
            rootView.findViewById(2131296481).setVisibility(8);
            stepPicker.setVisibility(8);
            rootView.findViewById(2131296484).setVisibility(8);
            rootView.findViewById(2131296474).setVisibility(8);
        }

        ((TextView) rootView.findViewById(2131296486)).setText(title);

        rootView.findViewById(2131296472).setOnClickListener(new PickerButtonListener(this, 0));
        rootView.findViewById(2131296477).setOnClickListener(new PickerButtonListener(this, 1));
        return rootView;
    }

    public final void setValues(int minutes, int seconds, int stepMs) {
        this.minutes = minutes;
        this.seconds = seconds;
        this.stepMs = stepMs;
        // Rounds down to a multiple of 100 ms, because stepMs / 100 is integer division before
        // Math.round, and caps the result at 900: 250 gives 200, and 1250 gives 900.
        this.stepMs = Math.min(Math.round(stepMs / 100) * 100, 900);
    }
}
