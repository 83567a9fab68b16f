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
import com.jalvebex.jalvebex2.gui.ExposureCompensationFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.PropertyValueName;

import java.nio.FloatBuffer;
import java.util.Timer;

import app.ui.icons.GlobalLayoutDispatcher;
import logging.DebugLog;

/**
 * Bottom-anchored dialog for exposure compensation and exposure bracketing. It shows the EV scale
 * (an ExposureCompensationFragment) and one slider per property over the property's valid values.
 * A moved slider sends its value after 500 ms through ExposureTimerTask (mode 0 compensation,
 * mode 1 bracketing). Both properties must be set before the view is created; the bracketing
 * property may be null.
 */
public class ExposureFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    public CRProperty compensationProperty;
    public CRProperty bracketProperty;
    public ExposureCompensationFragment compensationFragment;
    public View contentLayout;
    public float compensationStop;
    public float bracketStop;
    public SeekBar compensationSeekBar;
    public SeekBar bracketSeekBar;
    public TextView compensationLabel;
    public TextView bracketLabel;
    public Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_exposure, container, false);
        // The properties are not kept in the bundle, so a recreated dialog is closed.
        if (savedInstanceState != null) {
            dismiss();
            return root;
        }
        contentLayout = root.findViewById(R.id.exposure_content);
        compensationSeekBar = root.findViewById(R.id.exposure_compensation_seekbar);
        bracketSeekBar = root.findViewById(R.id.exposure_bracket_seekbar);
        compensationLabel = root.findViewById(R.id.exposure_compensation_label);
        bracketLabel = root.findViewById(R.id.exposure_bracket_label);

        compensationFragment = new ExposureCompensationFragment();
        getChildFragmentManager().beginTransaction().add(R.id.exposure_scale_container, compensationFragment).commitNow();

        // The scale limits are read once the dialog is laid out (GlobalLayoutDispatcher kind 8).
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(8, this));
        return root;
    }

    @Override
    public void onDestroyView() {
        // A pending send is dropped with the dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window == null) {
            DebugLog.logWarning();
            return dialog;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.verticalMargin = 0.2f;
        window.setAttributes(params);
        return dialog;
    }

    /** Enables or disables the compensation and bracketing sliders. */
    public final void updateControls(boolean compensationEnabled, boolean bracketEnabled) {
        compensationSeekBar.setOnSeekBarChangeListener(null);
        bracketSeekBar.setOnSeekBarChangeListener(null);
        compensationSeekBar.setEnabled(compensationEnabled);
        bracketSeekBar.setEnabled(bracketEnabled);
        if (compensationEnabled) {
            compensationSeekBar.setOnSeekBarChangeListener(this);
        }
        if (bracketEnabled) {
            bracketSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    /** Shows compensationStop on the scale, the label and the slider. */
    public final void updateCompensation() {
        compensationFragment.centerExposure = compensationStop;
        compensationFragment.updateView();
        compensationLabel.setText(String.format("Exposure compensation: %+.1f EV", compensationStop));
        CRProperty property = compensationProperty;
        placeSlider(compensationSeekBar, property);
        updateControls(property != null && property.writeEnabled,
                bracketProperty != null && bracketProperty.writeEnabled);
    }

    /** Shows bracketStop as markers around the compensation and on the label and the slider. */
    public final void updateBracket() {
        showStops();
        if (bracketProperty != null) {
            placeSlider(bracketSeekBar, bracketProperty);
        }
    }

    /** Centres the scale on compensationStop and marks the bracketed shots around it. */
    public final void showStops() {
        compensationFragment.centerExposure = compensationStop;
        compensationFragment.updateView();
        compensationFragment.exposureStops.clear();
        if (bracketProperty == null) {
            bracketLabel.setText("Exposure bracketing: not available");
        } else if (bracketStop != 0) {
            FloatBuffer outBuffer = FloatBuffer.allocate(9);
            int stopCount = PtpLibrary.INSTANCE.PtpGenericInterface_GetExposureBracketingStops(bracketStop, outBuffer, (byte) 0);
            if (stopCount > 0 && stopCount <= 9) {
                for (int i = 0; i < stopCount; i++) {
                    compensationFragment.exposureStops.add(outBuffer.get(i) + compensationStop);
                }
            }
            bracketLabel.setText(String.format("Exposure bracketing: \u00b1%.1f EV", bracketStop));
        } else {
            // A step of 0 means bracketing is off: no markers.
            bracketLabel.setText("Exposure bracketing: off");
        }
        compensationFragment.exposureView.invalidate();
        compensationFragment.rebuildMarkers();
    }

    /** The slider runs over the indexes of the property's valid values. */
    public static void placeSlider(SeekBar seekBar, CRProperty property) {
        if (property == null || property.validValues.size() == 0) {
            seekBar.setMax(0);
            return;
        }
        seekBar.setMax(property.validValues.size() - 1);
        for (int i = 0; i < property.validValues.size(); i++) {
            if (((PropertyValueName) property.validValues.get(i)).value == property.value) {
                seekBar.setProgress(i);
                return;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        boolean compensation = seekBar == compensationSeekBar;
        CRProperty property = compensation ? compensationProperty : bracketProperty;
        if (property == null || progress >= property.validValues.size()) {
            return;
        }
        PropertyValueName valueName = (PropertyValueName) property.validValues.get(progress);
        if (compensation) {
            compensationStop = PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureCompensationValue(valueName.value);
            compensationLabel.setText(String.format("Exposure compensation: %+.1f EV", compensationStop));
        } else {
            bracketStop = PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureBracketValue(valueName.value);
        }
        showStops();
        // Only a value left unchanged for 500 ms is sent.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new ExposureTimerTask(this, valueName.value, compensation ? 0 : 1), 500);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
