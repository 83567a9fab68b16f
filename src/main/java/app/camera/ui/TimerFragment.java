/*
 * Provides a timelapse timer screen where the user picks an initial delay, a shot interval, a shot
 * count, a bulb delay and duration, and an HDR switch whose parameters come from HdrFragment's
 * saved bundle. updateTotalDuration turns these into an estimated run time and a 24 fps video
 * length, and updateLabels formats the picked times. Pressing start runs a chain: field checks in
 * onClick, an auto focus warning, checkCardSpace, confirmDoubleShoot and finally
 * showSummaryDialog, where each dialog button gets a DialogClickListener with its own code.
 * Settings survive view recreation through the static savedState bundle, which saveToBundle writes
 * and onCreateView consumes once. Camera state events from the event bus refresh the status text
 * and whether the HDR switch is available.
 */
package app.camera.ui;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import app.ui.InputTextWatcher;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import clicks.OnClickDispatcher;
import logging.DebugLog;
import toggles.HdrSwitchListener;
import app.ui.icons.GlobalLayoutDispatcher;
import app.camera.FragmentHolder;
import app.camera.CameraStateChangedEvent;
import app.camera.tasks.CameraUtils;
import app.camera.tasks.CameraActionTask;
import androidx.appcompat.app.AlertDialog;

public class TimerFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    public ImageView bulbDelayIcon;
    public TextView bulbDelayText;
    public ImageView bulbDurationIcon;
    public TextView bulbDurationText;
    /**
     * Bulb shutter time in milliseconds. The start path resets it to 0 whenever the camera is not
     * in bulb mode.
     */
    public int bulbDurationMs;
    /**
     * Delay in seconds before the single bulb shot started by its own button; it is separate from
     * initialDelaySeconds.
     */
    public int bulbInitialDelaySeconds;
    /**
     * Per-capture HDR bulb time, read from HdrFragment's saved bundle.
     */
    public int hdrBulbDurationMs;
    /**
     * A copy of the switch state taken by updateTotalDuration. refreshControls reads this copy, so
     * its status text follows the switch only after the next duration update.
     */
    public boolean hdrEnabled;
    public ImageView hdrIcon;
    public Switch hdrSwitch;
    /**
     * The HDR values are copied from HdrFragment.savedBundle, and each one defaults to 0 when that
     * bundle is missing.
     */
    public int hdrNumShots;
    public int hdrStepSize;
    public int hdrPropertyValue;
    public int hdrPropertyCode;
    /**
     * When true, start skips the auto focus warning. It is saved and restored with the other
     * settings.
     */
    public boolean ignoreAutoFocus = false;
    /**
     * When true, confirmDoubleShoot goes straight to the summary dialog.
     */
    public boolean ignoreDriveMode = false;
    public ImageView initialDelayIcon;
    public TextView initialDelayText;
    public int initialDelaySeconds;
    public ImageView intervalIcon;
    public TextView intervalText;
    public int intervalSeconds;
    /**
     * Shot count parsed from shotsInput by updateTotalDuration; 0 when the text is not a number.
     */
    public int numShots;
    /**
     * Static, so it outlives any one fragment instance. It holds at most one settings snapshot
     * from saveToBundle until the next onCreateView clears it.
     */
    public static Bundle savedState;
    public ImageView shotsIcon;
    public EditText shotsInput;
    public TextView statusText;
    public TextView durationSummary;

    /**
     * Writes each picked time as zero-padded minutes:seconds, so 125 s shows "02:05". The bulb
     * duration adds milliseconds without padding: 65250 ms shows "01:05.250", but 65005 ms shows
     * "01:05.5". It then recomputes the total duration.
     */
    public static void updateLabels(final TimerFragment timerFragment) {
        final int floor = (int) Math.floor(timerFragment.initialDelaySeconds / 60.0);
        final int n = timerFragment.initialDelaySeconds - floor * 60;
        timerFragment.initialDelayText.setText(String.format("%02d:%02d", floor, n));
        final int floor2 = (int) Math.floor(timerFragment.intervalSeconds / 60.0);
        final int n2 = timerFragment.intervalSeconds - floor2 * 60;
        timerFragment.intervalText.setText(String.format("%02d:%02d", floor2, n2));
        final int floor3 = (int) Math.floor(timerFragment.bulbInitialDelaySeconds / 60.0);
        final int n3 = timerFragment.bulbInitialDelaySeconds - floor3 * 60;
        timerFragment.bulbDelayText.setText(String.format("%02d:%02d", floor3, n3));
        final int n4 = timerFragment.bulbDurationMs % 1000;
        final int n5 = timerFragment.bulbDurationMs / 1000;
        final int n6 = n5 / 60;
        timerFragment.bulbDurationText.setText(String.format("%02d:%02d.%d", n6, n5 - n6 * 60, n4));
        timerFragment.updateTotalDuration();
    }

    /**
     * Builds the view, wires the listeners and restores settings. It registers with the event bus
     * here and onDestroyView unregisters, so the two must stay paired.
     */
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        EventBus.getDefault().register(this);
        // Inflates without attaching to the container; the fragment manager attaches the returned
        // view itself.
        final View inflate = layoutInflater.inflate(2131493040, viewGroup, false);
        inflate.findViewById(2131297113).setOnClickListener(this);
        this.initialDelayIcon = (ImageView) inflate.findViewById(2131297112);
        this.initialDelayText = (TextView) inflate.findViewById(2131297114);
        inflate.findViewById(2131297116).setOnClickListener(this);
        this.intervalIcon = (ImageView) inflate.findViewById(2131297115);
        this.intervalText = (TextView) inflate.findViewById(2131297117);
        inflate.findViewById(2131297120).setOnClickListener(this);
        this.shotsIcon = (ImageView) inflate.findViewById(2131297119);
        this.shotsInput = (EditText) inflate.findViewById(2131297118);
        this.hdrIcon = (ImageView) inflate.findViewById(2131297108);
        (this.hdrSwitch = (Switch) inflate.findViewById(2131297110)).setOnCheckedChangeListener(new HdrSwitchListener(4, this));
        inflate.findViewById(2131297109).setOnClickListener(new OnClickDispatcher(4, this));
        this.durationSummary = (TextView) inflate.findViewById(2131297122);
        inflate.findViewById(2131297121).setOnClickListener(this);
        inflate.findViewById(2131297098).setOnClickListener(this);
        this.bulbDelayIcon = (ImageView) inflate.findViewById(2131297097);
        this.bulbDelayText = (TextView) inflate.findViewById(2131297099);
        inflate.findViewById(2131297095).setOnClickListener(this);
        this.bulbDurationIcon = (ImageView) inflate.findViewById(2131297094);
        this.bulbDurationText = (TextView) inflate.findViewById(2131297096);
        inflate.findViewById(2131297100).setOnClickListener(this);
        (this.statusText = (TextView) inflate.findViewById(2131297093)).setOnTouchListener(new ConsumeTouchListener());
        this.statusText = (TextView) inflate.findViewById(2131297093);
        inflate.findViewById(2131297103).setOnClickListener(this);
        this.durationSummary = (TextView) inflate.findViewById(2131297122);
        this.initialDelayIcon.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(9, this));
        this.shotsInput.setFilters(new InputFilter[]{new DigitsInputFilter(2)});
        this.shotsInput.addTextChangedListener(new InputTextWatcher(3, this));
        inflate.setOnTouchListener(new ConsumeTouchListener());
        // A system-restored bundle seeds savedState only when no in-memory snapshot exists, so the
        // snapshot written by onDestroyView takes precedence over the restored one.
        if (bundle != null && TimerFragment.savedState == null) {
            TimerFragment.savedState = bundle.getBundle("TimerTab");
        }
        if (TimerFragment.savedState != null) {
            this.initialDelaySeconds = TimerFragment.savedState.getInt("TimerTabInitialDelaySeconds");
            this.intervalSeconds = TimerFragment.savedState.getInt("TimerTabIntervalSeconds");
            this.bulbInitialDelaySeconds = TimerFragment.savedState.getInt("TimerTabBulbInitialDelaySeconds");
            this.bulbDurationMs = TimerFragment.savedState.getInt("TimerTabBulbDurationMilliseconds");
            this.ignoreAutoFocus = TimerFragment.savedState.getBoolean("TimerTabIgnoreAutoFocus");
            this.ignoreDriveMode = TimerFragment.savedState.getBoolean("TimerTabIgnoreDriveMode");
            // setChecked fires the switch's change listener only when the state actually changes;
            // numShots is restored after it.
            this.hdrSwitch.setChecked(TimerFragment.savedState.getBoolean("TimerTabHdrSwitchOn"));
            this.numShots = TimerFragment.savedState.getInt("TimerTabNumShots");
        }
        // The snapshot is used once. Clearing it here keeps it from being restored again by a
        // later instance.
        TimerFragment.savedState = null;
        // Keeps this instance across configuration changes, so the plain fields outlive the
        // rebuilt view.
        this.setRetainInstance(true);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        // Saving before unregistering leaves the snapshot in savedState for the next onCreateView.
        this.saveToBundle();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // Adds the TimerTab entry only while the view still exists. Once onDestroyView has run,
        // the entry is skipped and the static snapshot is the only copy.
        if (this.saveToBundle()) {
            bundle.putBundle("TimerTab", TimerFragment.savedState);
        }
    }

    /**
     * Compares the planned image count with the shots the card reports it can still take. If more
     * images are planned than the card can hold, it asks Continue or Cancel; otherwise it moves on
     * to confirmDoubleShoot. The card check is skipped entirely when the first vendor check is
     * positive.
     */
    public final void checkCardSpace() {
        final PtpLibrary instance = PtpLibrary.INSTANCE;
        if (instance.PtpGenericInterface_IsSony() > 0) {
            this.confirmDoubleShoot();
            return;
        }
        final Context context = this.getContext();
        if (context == null) {
            // Without a context no dialog can be built, so the start chain ends here with an
            // error.
            CameraUtils.showError("Fatal Error. Please restart", (short) 0);
            return;
        }
        final int ptpGenericInterface_GetSdAvailableShots = instance.PtpGenericInterface_GetSdAvailableShots();
        int hdrNumShots = this.numShots;
        // hdrNumShots is 0 when HDR is off, so the count is multiplied only for HDR. For example,
        // 10 sequences × 3 captures needs 30 images.
        if (this.hdrNumShots > 0) {
            hdrNumShots *= this.hdrNumShots;
        }
        if (hdrNumShots > ptpGenericInterface_GetSdAvailableShots) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage("The camera's memory card may not have enough space for all of the images. Would you like to continue?");
            alertDialogBuilder.setPositiveButton("Continue", new DialogClickListener(this, 3));
            alertDialogBuilder.setNegativeButton("Cancel", new DialogClickListener(this, 2));
            alertDialogBuilder.show();
            return;
        }
        this.confirmDoubleShoot();
    }

    /**
     * Shows at most one status message, taking the first that applies: bulb unavailable, not in
     * bulb mode, application mode not 1, then HDR enabled. The HDR notice therefore appears only
     * when all three bulb checks pass, and when no message applies the text is hidden. The HDR
     * switch is then enabled only when the auto exposure property can be read, HdrFragment has a
     * saved property code, and the camera reports manual exposure or bulb mode; otherwise the
     * switch is unchecked and disabled.
     */
    public final void refreshControls() {
        final PtpLibrary instance = PtpLibrary.INSTANCE;
        String s;
        if (instance.PtpGenericInterface_IsBulbAvailable() == 0) {
            s = "Bulb capture is not available on this camera.";
        }
        else if (instance.PtpGenericInterface_IsBulbMode() == 0) {
            s = "Bulb capture is only available while the camera is in bulb mode.";
        }
        else if (CRApplication.instance.mode != 1) {
            s = "Bulb capture is not available during live view.";
        }
        else if (this.hdrEnabled) {
            s = "HDR Capture Enabled";
        }
        else {
            s = null;
        }
        if (s != null) {
            this.statusText.setText(s);
            this.statusText.setVisibility(0);
        }
        else {
            this.statusText.setVisibility(8);
        }
        final CRProperty readProperty = CRProperty.readProperty(instance.PtpGetAutoExposurePropertyCode());
        if (readProperty == null) {
            DebugLog.logMissingProperty();
            this.hdrSwitch.setChecked(false);
            this.hdrSwitch.setEnabled(false);
        }
        else if (HdrFragment.getSavedPropertyCode() > 0 && (instance.PtpGenericInterface_IsAutoExposureModeManual(readProperty.value) > 0 || instance.PtpGenericInterface_IsBulbMode() > 0)) {
            this.hdrSwitch.setEnabled(true);
        }
        else {
            this.hdrSwitch.setChecked(false);
            this.hdrSwitch.setEnabled(false);
        }
    }

    /**
     * Builds the start confirmation from the labels' current text in one of three forms: HDR
     * sequences, bulb shots, or plain shots. The Start button gets listener code 7.
     */
    public final void showSummaryDialog() {
        String s;
        if (this.hdrSwitch.isChecked()) {
            String s2;
            // s2 fills the "a%s value" slot, so "n Aperture" reads "an Aperture value". For other
            // codes it is the library's name for the property, and an unnamed code aborts with an
            // error.
            if (this.hdrPropertyCode == PtpLibrary.INSTANCE.PtpGetAperturePropertyCode()) {
                s2 = "n Aperture";
            }
            else if (this.hdrPropertyCode == 4660) {
                s2 = "bulb";
            }
            else if ((s2 = PtpLibrary.INSTANCE.PtpGenericInterface_StringForPropertyCode(this.hdrPropertyCode)) == null) {
                CameraUtils.showError("Please enter valid values on the HDR tab or turn off the HDR setting", (short) 0);
                return;
            }
            String s3;
            // In bulb mode the starting value is the HDR bulb duration as HdrFragment formats it;
            // otherwise it is the library's text for the saved property value.
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsBulbMode() > 0) {
                s3 = HdrFragment.formatDuration(this.hdrBulbDurationMs);
            }
            else {
                s3 = PtpLibrary.INSTANCE.PtpGenericInterface_StringForPropertyCodeValue(this.hdrPropertyCode, this.hdrPropertyValue);
            }
            s = String.format("After an initial delay of %s, JalveBex will take %s sequence(s) with a %s delay between each sequence. Each sequence will consist of %d capture(s), starting with a %s value of %s and adjusting %d step(s) per capture.", this.initialDelayText.getText().toString(), this.shotsInput.getText().toString(), this.intervalText.getText().toString(), this.hdrNumShots, s2, s3, this.hdrStepSize);
        }
        else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsBulbMode() > 0) {
            s = "After an initial delay of " + this.initialDelayText.getText().toString() + ", JalveBex will take " + this.shotsInput.getText().toString() + " bulb shot(s) with a shutter duration of " + this.bulbDurationText.getText().toString() + " and a " + this.intervalText.getText().toString() + " delay between each shot.";
        }
        else {
            s = "After an initial delay of " + this.initialDelayText.getText().toString() + ", JalveBex will take " + this.shotsInput.getText().toString() + " shot(s) with a " + this.intervalText.getText().toString() + " delay between each shot.";
        }
        final Context context = this.getContext();
        if (context == null) {
            // With no context the dialog is skipped without any error, and nothing starts.
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(s);
        alertDialogBuilder.setPositiveButton("Start", new DialogClickListener(this, 7));
        alertDialogBuilder.setNegativeButton("Cancel", new DialogClickListener(this, 6));
        alertDialogBuilder.show();
    }

    /**
     * Asks whether to change the drive settings when the library reports they could produce
     * duplicate images, with wording that depends on which vendor check matches. The question is
     * skipped, going straight to the summary, when the first vendor check is positive,
     * ignoreDriveMode is set, or no duplicate risk is reported.
     */
    public final void confirmDoubleShoot() {
        final PtpLibrary instance = PtpLibrary.INSTANCE;
        if (instance.PtpGenericInterface_IsSony() != 0 || this.ignoreDriveMode || instance.PtpGenericInterface_CouldDoubleShoot() <= 0) {
            this.showSummaryDialog();
            return;
        }
        // Stays empty when neither vendor check matches, and the dialog then shows with no
        // message.
        String s = "";
        if (instance.PtpGenericInterface_IsNikon() > 0) {
            s = "Current settings could result in duplicate images being taken. Would you like to change the number of burst shots to one to prevent this?";
        }
        else if (instance.PtpGenericInterface_IsCanon() > 0) {
            s = "Current settings could result in duplicate images being taken. Would you like to change drive mode from continuous to single shot to prevent this?";
        }
        final Context context = this.getContext();
        // Without a context it skips the question and continues to the summary.
        if (context == null) {
            this.showSummaryDialog();
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(s);
        alertDialogBuilder.setPositiveButton("Yes", new DialogClickListener(this, 5));
        alertDialogBuilder.setNegativeButton("No", new DialogClickListener(this, 4));
        alertDialogBuilder.show();
    }

    /**
     * Reparses the shot count, reloads the HDR settings, and shows the estimated run time as
     * hh:mm:ss, followed by the length of a 24 fps video with one frame per shot.
     */
    public final void updateTotalDuration() {
        this.numShots = 0;
        try {
            this.numShots = Integer.parseInt(this.shotsInput.getText().toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without a valid count, the summary keeps its old text and the HDR fields keep their old
        // values.
        if (this.numShots == 0) {
            return;
        }
        // The base time is the initial delay plus one interval between each pair of shots. For
        // example, a 10 s delay, 5 shots and a 30 s interval give 10 + 4 × 30 = 130 s before
        // exposure time is added.
        int n = this.initialDelaySeconds + (this.numShots - 1) * this.intervalSeconds;
        this.hdrPropertyCode = 0;
        this.hdrPropertyValue = 0;
        this.hdrNumShots = 0;
        this.hdrStepSize = 0;
        this.hdrEnabled = this.hdrSwitch.isChecked();
        if (this.hdrEnabled) {
            this.hdrPropertyCode = HdrFragment.getSavedPropertyCode();
            final BaseBundle savedBundle = HdrFragment.savedBundle;
            int int1;
            if (savedBundle == null) {
                int1 = 0;
            }
            else {
                int1 = savedBundle.getInt("HdrTabSelectedPropertyValue", 0);
            }
            this.hdrPropertyValue = int1;
            final BaseBundle savedBundle2 = HdrFragment.savedBundle;
            int int2;
            if (savedBundle2 == null) {
                int2 = 0;
            }
            else {
                int2 = savedBundle2.getInt("HdrTabSelectedNumShots", 0);
            }
            this.hdrNumShots = int2;
            final BaseBundle savedBundle3 = HdrFragment.savedBundle;
            int int3;
            if (savedBundle3 == null) {
                int3 = 0;
            }
            else {
                int3 = savedBundle3.getInt("HdrTabSelectedStepSize", 0);
            }
            this.hdrStepSize = int3;
        }
        final PtpLibrary instance = PtpLibrary.INSTANCE;
        if (instance.PtpGenericInterface_IsBulbMode() > 0) {
            if (this.hdrEnabled) {
                final BaseBundle savedBundle4 = HdrFragment.savedBundle;
                int int4;
                if (savedBundle4 == null) {
                    int4 = 0;
                }
                else {
                    int4 = savedBundle4.getInt("HdrTabBulbDurationMs", 0);
                }
                this.hdrBulbDurationMs = int4;
                // Adds the HDR bulb duration once for each capture of every sequence: 2000 ms × 3
                // captures × 2 sequences adds 12 s.
                n = (int)(n + this.hdrBulbDurationMs / 1000.0f * this.numShots * this.hdrNumShots);
            }
            else {
                // Non-HDR bulb shots add their duration once per shot: 30000 ms × 4 shots adds 120
                // s.
                n = (int)(n + this.bulbDurationMs / 1000.0f * this.numShots);
            }
        }
        else if (this.hdrEnabled) {
            // Each HDR capture adds its shutter time plus one extra second. For example, 500 ms, 5
            // sequences and 3 captures give (500 + 1000) × 15 / 1000 = 22.5, rounded to 23 s;
            // totals of 0.5 s or less add nothing.
            final float n5 = (instance.PtpGenericInterface_MillisecondsForShutterSpeed(this.hdrPropertyValue) + 1000.0f) * this.numShots * this.hdrNumShots / 1000.0f;
            if (n5 > 0.5f) {
                n += Math.round(n5);
            }
        }
        else {
            final CRProperty readProperty = CRProperty.readProperty(instance.PtpGetShutterSpeedPropertyCode());
            if (readProperty != null) {
                // Without HDR, the camera's current shutter speed is counted for every shot. If
                // that property can't be read, no exposure time is added.
                final float exposureSeconds = (float) instance.PtpGenericInterface_MillisecondsForShutterSpeed(readProperty.value) * this.numShots / 1000.0f;
                if (exposureSeconds > 0.5f) {
                    n += Math.round(exposureSeconds);
                }
            }
        }
        // Negative totals are clamped to zero before the split into hours, minutes and seconds:
        // 3725 s shows 01:02:05.
        final int max = Math.max(n, 0);
        final int n6 = max / 3600;
        final int n7 = max - n6 * 3600;
        final int n8 = n7 / 60;
        // Video length truncates to whole seconds: 1500 shots give 62 s, shown as 01:02.
        final int n9 = this.numShots / 24;
        final int n10 = n9 / 60;
        this.durationSummary.setText(String.format("Duration: %02d:%02d:%02d - %02d:%02d Video (24 fps)", n6, n8, n7 - n8 * 60, n10, n9 - n10 * 60));
    }

    /**
     * Copies the current settings into the static savedState, replacing any snapshot already held.
     * It returns false without writing when the view is gone.
     */
    public final boolean saveToBundle() {
        if (this.getView() == null) {
            return false;
        }
        (TimerFragment.savedState = new Bundle()).putInt("TimerTabInitialDelaySeconds", this.initialDelaySeconds);
        TimerFragment.savedState.putInt("TimerTabIntervalSeconds", this.intervalSeconds);
        TimerFragment.savedState.putInt("TimerTabBulbInitialDelaySeconds", this.bulbInitialDelaySeconds);
        TimerFragment.savedState.putInt("TimerTabBulbDurationMilliseconds", this.bulbDurationMs);
        TimerFragment.savedState.putBoolean("TimerTabIgnoreAutoFocus", this.ignoreAutoFocus);
        TimerFragment.savedState.putBoolean("TimerTabIgnoreDriveMode", this.ignoreDriveMode);
        TimerFragment.savedState.putInt("TimerTabNumShots", this.numShots);
        TimerFragment.savedState.putBoolean("TimerTabHdrSwitchOn", this.hdrSwitch.isChecked());
        return true;
    }

    /**
     * Dispatches on the clicked view's id. The time rows open an IntervalPickerFragment preset
     * with the current value and a per-field TimeSelectionListener code. The shots row focuses the
     * count field, start validates and enters the confirmation chain, the bulb button fires one
     * bulb shot, and one row posts a FragmentHolder on the event bus.
     */
    @Override
    public final void onClick(final View view) {
        if (view.getId() == 2131297113) {
            final TimeSelectionListener listener = new TimeSelectionListener(this, 2);
            // Splits the seconds into minutes and seconds for the picker, so 95 s becomes 1 and
            // 35.
            final int floor = (int) Math.floor(this.initialDelaySeconds / 60.0);
            final int n = this.initialDelaySeconds - floor * 60;
            final IntervalPickerFragment intervalPickerFragment = new IntervalPickerFragment();
            intervalPickerFragment.setValues(floor, n, 0);
            intervalPickerFragment.title = "Initial Duration";
            intervalPickerFragment.listener = listener;
            intervalPickerFragment.show(this.getChildFragmentManager(), "DurationPickerFragment");
        }
        else if (view.getId() == 2131297116) {
            final TimeSelectionListener listener2 = new TimeSelectionListener(this, 3);
            final int floor2 = (int) Math.floor(this.intervalSeconds / 60.0);
            final int n2 = this.intervalSeconds - floor2 * 60;
            final IntervalPickerFragment intervalPickerFragment2 = new IntervalPickerFragment();
            intervalPickerFragment2.setValues(floor2, n2, 0);
            intervalPickerFragment2.title = "Shot Interval";
            intervalPickerFragment2.listener = listener2;
            intervalPickerFragment2.show(this.getChildFragmentManager(), "DurationPickerFragment");
        }
        else if (view.getId() == 2131297120) {
            // Selecting all the text lets the next keystrokes replace the count.
            this.shotsInput.setSelection(0, this.shotsInput.getText().length());
            this.shotsInput.requestFocus();
            try {
                ((InputMethodManager)this.requireContext().getSystemService("input_method")).toggleSoftInput(2, 1);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (view.getId() == 2131297121) {
            // numShots is the value from the last updateTotalDuration. An interval of 0 is
            // accepted only when exactly one shot is planned.
            if (this.numShots == 0) {
                CameraUtils.showError("Please enter a valid value for the number of shots to take.", (short) 0);
                return;
            }
            if (this.intervalSeconds == 0 && this.numShots != 1) {
                CameraUtils.showError("Please enter a valid value for the time delay in between shots.", (short) 0);
                return;
            }
            // HDR settings are reloaded from HdrFragment's bundle at start time, so edits made
            // there since the last duration update are used.
            this.hdrPropertyCode = 0;
            this.hdrPropertyValue = 0;
            this.hdrNumShots = 0;
            this.hdrStepSize = 0;
            if (this.hdrSwitch.isChecked()) {
                this.hdrPropertyCode = HdrFragment.getSavedPropertyCode();
                final BaseBundle savedBundle = HdrFragment.savedBundle;
                int int1;
                if (savedBundle == null) {
                    int1 = 0;
                }
                else {
                    int1 = savedBundle.getInt("HdrTabSelectedPropertyValue", 0);
                }
                this.hdrPropertyValue = int1;
                final BaseBundle savedBundle2 = HdrFragment.savedBundle;
                int int2;
                if (savedBundle2 == null) {
                    int2 = 0;
                }
                else {
                    int2 = savedBundle2.getInt("HdrTabSelectedNumShots", 0);
                }
                this.hdrNumShots = int2;
                final BaseBundle savedBundle3 = HdrFragment.savedBundle;
                int int3;
                if (savedBundle3 == null) {
                    int3 = 0;
                }
                else {
                    int3 = savedBundle3.getInt("HdrTabSelectedStepSize", 0);
                }
                this.hdrStepSize = int3;
                final BaseBundle savedBundle4 = HdrFragment.savedBundle;
                int int4;
                if (savedBundle4 == null) {
                    int4 = 0;
                }
                else {
                    int4 = savedBundle4.getInt("HdrTabBulbDurationMs", 0);
                }
                this.hdrBulbDurationMs = int4;
                // A 0 for the value, capture count or step size blocks the start; a missing bundle
                // also yields 0.
                if (this.hdrPropertyValue == 0 || this.hdrNumShots == 0 || this.hdrStepSize == 0) {
                    CameraUtils.showError("Please enter valid values on the HDR tab or turn off the HDR setting", (short) 0);
                    return;
                }
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsAutoIso() > 0) {
                    CameraUtils.showError("ISO cannot be set to Auto to do HDR.", (short) 0);
                    return;
                }
            }
            else {
                // With HDR off, every HDR field is cleared, including the bulb duration.
                this.hdrPropertyCode = 0;
                this.hdrPropertyValue = 0;
                this.hdrStepSize = 0;
                this.hdrNumShots = 0;
                this.hdrBulbDurationMs = 0;
            }
            final PtpLibrary instance = PtpLibrary.INSTANCE;
            // A bulb duration is required in bulb mode unless HDR is on and supplies its own.
            if (instance.PtpGenericInterface_IsBulbMode() > 0 && this.bulbDurationMs <= 0 && !this.hdrSwitch.isChecked()) {
                CameraUtils.showError("Please enter a valid value for the shot duration.", (short) 0);
                return;
            }
            // Outside bulb mode the bulb duration is reset to 0, and the next saveToBundle
            // persists that 0.
            if (instance.PtpGenericInterface_IsBulbMode() == 0) {
                this.bulbDurationMs = 0;
            }
            // The auto focus warning appears only when it is not ignored and both focus checks
            // hold; otherwise, or with no context, the flow goes straight to checkCardSpace.
            if (!this.ignoreAutoFocus && instance.PtpGenericInterface_FocusMode() == 0 && instance.PtpGenericInterface_IsFocusAuto() > 0) {
                final Context context = this.getContext();
                if (context == null) {
                    this.checkCardSpace();
                    return;
                }
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("Camera is set to auto focus, which may cause problems during timelapse. Would you like to continue?");
                alertDialogBuilder.setPositiveButton("Continue", new DialogClickListener(this, 1));
                alertDialogBuilder.setNegativeButton("Cancel", new DialogClickListener(this, 0));
                alertDialogBuilder.show();
            }
            else {
                this.checkCardSpace();
            }
        }
        else if (view.getId() == 2131297098) {
            final TimeSelectionListener listener3 = new TimeSelectionListener(this, 0);
            final int floor3 = (int) Math.floor(this.bulbInitialDelaySeconds / 60.0);
            final int n5 = this.bulbInitialDelaySeconds - floor3 * 60;
            final IntervalPickerFragment intervalPickerFragment3 = new IntervalPickerFragment();
            intervalPickerFragment3.setValues(floor3, n5, 0);
            intervalPickerFragment3.title = "Bulb Initial Delay";
            intervalPickerFragment3.listener = listener3;
            intervalPickerFragment3.show(this.getChildFragmentManager(), "DurationPickerFragment");
        }
        else if (view.getId() == 2131297095) {
            final TimeSelectionListener listener4 = new TimeSelectionListener(this, 1);
            // Splits the bulb duration for the picker, so 65250 ms becomes 1, 5 and 250; this
            // picker also shows its step picker.
            final int n6 = this.bulbDurationMs % 1000;
            final int n7 = this.bulbDurationMs / 1000;
            final int n8 = n7 / 60;
            final IntervalPickerFragment intervalPickerFragment4 = new IntervalPickerFragment();
            intervalPickerFragment4.setValues(n8, n7 - n8 * 60, n6);
            intervalPickerFragment4.title = "Bulb Duration";
            intervalPickerFragment4.hasStepPicker = true;
            intervalPickerFragment4.listener = listener4;
            intervalPickerFragment4.show(this.getChildFragmentManager(), "DurationPickerFragment");
        }
        else if (view.getId() == 2131297100) {
            // Logs before validating, so rejected attempts are logged too.
            DebugLog.logBulbShot(this.bulbInitialDelaySeconds, this.bulbDurationMs);
            if (this.bulbDurationMs <= 0) {
                CameraUtils.showError("Please enter a valid value for the shot duration.", (short) 0);
            }
            else {
                // Runs the bulb shot in the background with the bulb initial delay and duration,
                // using action code 2.
                final CameraActionTask cameraActionTask = new CameraActionTask(this.bulbInitialDelaySeconds, this.bulbDurationMs, 2);
                cameraActionTask.text = "Starting bulb shot ...";
                cameraActionTask.execute(new Void[0]);
            }
        }
        else if (view.getId() == 2131297103) {
            EventBus.getDefault().post(new FragmentHolder(this));
        }
    }

    /**
     * Delivered on the main thread, so refreshControls can touch views directly. Events arrive
     * only between onCreateView's register and onDestroyView's unregister.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CameraStateChangedEvent cameraStateChangedEvent) {
        this.refreshControls();
    }
}
