package app.camera.ui;

import android.view.View;

import app.drawing.DimensionListener;

public final class PickerButtonListener implements View.OnClickListener {
    public final int mode;
    public final IntervalPickerFragment owner;

    public PickerButtonListener(IntervalPickerFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        IntervalPickerFragment fragment = this.owner;
        // Mode 0 only calls dismiss(), so the listener is not told. Other modes pass minutes, seconds and
        // stepMs to the listener before dismiss().
        switch (this.mode) {
            case 0:
                fragment.dismiss();
                return;
            default:
                DimensionListener listener = fragment.listener;
                if (listener != null) {
                    listener.onDimensions(fragment.minutes, fragment.seconds, fragment.stepMs);
                }
                fragment.dismiss();
                return;
        }
    }
}
