/*
 * Slider dialog for a camera property whose valid values come from its validValues list. Slider
 * positions are offsets from the first valid value. Each move snaps to the nearest valid value and
 * updates the text shown with a "K" suffix. Only moves made by the user send a request, and they
 * do so through a 500 ms timer that each new move restarts. Property updates arriving on the
 * EventBus move the slider and text to match the camera. property must be assigned before the view
 * is created.
 */
package app.camera.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.PropertyValueName;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.camera.PtpValueWrapperK2;
import logging.DebugLog;

public class ShutterSpeedDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    public CRProperty property;
    public SeekBar seekBar;
    public TextView valueText;
    /**
     * First valid value, subtracted from property values to get slider positions.
     */
    public int minValue;
    /**
     * Holds the pending delayed send, if any.
     */
    public Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shutter_speed_control, container, false);
        seekBar = root.findViewById(R.id.seekBar);
        valueText = root.findViewById(R.id.textView2);

        // The first and last entries are taken as the range ends, so the list must be ascending;
        // values from 2500 to 10000 give a slider maximum of 7500.
        int minValue = ((PropertyValueName) property.validValues.get(0)).value;
        int maxValue = ((PropertyValueName) property.validValues.get(property.validValues.size()-1)).value;
        this.minValue = minValue;
        seekBar.setMax(maxValue-minValue);
        // A current value of 5600 with minimum 2500 puts the slider at 3100.
        seekBar.setProgress(property.value - minValue);

        seekBar.setOnSeekBarChangeListener(this);

        valueText.setText(String.format("%d K", property.value));

        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a pending request from being sent after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        final Window w = dialog.getWindow();

        if (w != null) {

            final WindowManager.LayoutParams wlp = w.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            // Anchored to the bottom, with a margin of 20% of the window height.
            wlp.verticalMargin = 0.2F;
            w.setAttributes(wlp);
        } else DebugLog.logError();



        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PtpValueWrapperK2 ptpValueWrapper) {
        // Assumes the wrapper holds a CRProperty, otherwise this throws ClassCastException.
        // setProgress triggers onProgressChanged when the position moves, but that only schedules
        // a send for changes made by the user.
        final CRProperty property = (CRProperty) ptpValueWrapper.value;

        seekBar.setProgress(property.value - minValue);
        valueText.setText(String.format("%d K", property.value));
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The position is mapped back to a raw value and then snapped to the closest valid entry.
        // Ties keep the earlier entry because only a strictly smaller difference replaces the
        // match; with valid values 5000 and 5500, raw 5200 gives 5000.
        final int newValue = progress + minValue;

        int bestMatchIndex = 0;
        int bestMatchDiff = Integer.MAX_VALUE;
        for (int i = 0; i < property.validValues.size(); i++) {
            final PropertyValueName propertyValueName = (PropertyValueName) property.validValues.get(i);
            final int diff = Math.abs(newValue - propertyValueName.value);

            if (diff < bestMatchDiff) {
                bestMatchDiff = diff;
                bestMatchIndex = i;
            }
        }

        final int value = ((PropertyValueName) property.validValues.get(bestMatchIndex)).value;

        valueText.setText(String.format("%d K", value));

        // The text follows every change, but only the user's changes send a request.
        if (!fromUser) {
            return;
        }

        final int param1 = property.propertyCode;

        // Restarting the timer on each move means only the value the user settles on for 500 ms is
        // sent.
        if (timer != null) {
            timer.cancel();
            DebugLog.log();
        }

        DebugLog.log(value);

        // send the chosen value after a short delay
        timer = new Timer();
        // DelayedRequestTask receives the snapped value as size and the property code as param1.
        timer.schedule(new DelayedRequestTask(value, param1), 500);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
