/*
 * Writes each picker change straight into the owning IntervalPickerFragment, which reports the
 * values only when PickerButtonListener mode 1 runs.
 */
package app.camera.ui;

import android.widget.NumberPicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final int mode;
    public final IntervalPickerFragment owner;

    public PickerValueListener(IntervalPickerFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPicker unused, int unused2, int value) {
        IntervalPickerFragment fragment = this.owner;
        switch (this.mode) {
            case 0:
                fragment.minutes = value;
                return;
            case 1:
                fragment.seconds = value;
                return;
            default:
                // Converts the step picker index to milliseconds, matching its labels: index 3
                // stores 300.
                fragment.stepMs = value * 100;
                return;
        }
    }
}
