/*
 * Sets up a bracketed capture: the user picks the exposure property to vary, or bulb duration in
 * bulb mode, plus a start value, a step and a shot count, and the native library supplies limits
 * and end values. A spinner change flows through onItemSelected into selectProperty,
 * populateValues and refreshShotList, ending in updateDurationText, so each stage recomputes what
 * depends on it. Bus events rebuild the property list and recheck that the camera is in manual or
 * bulb mode. State survives view recreation through a static Bundle that saveState writes and
 * onCreateView reads once and then clears.
 */
package app.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.PropertyValueName;
import com.sun.jna.Pointer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callbacks.DurationCallback;
import app.camera.CameraStateChangedEvent;
import app.camera.FragmentHolder;
import app.camera.PropertyValueChangedEvent;
import app.camera.SettingsChangedEvent;
import app.camera.tasks.CameraUtils;
import app.camera.tasks.DeleteImagesTask;
import logging.DebugLog;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import settings.AppSettings;
import app.ui.icons.GlobalLayoutDispatcher;

public class HdrFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Shared by all instances: saveState writes it, the next onCreateView reads it and sets it to
     * null, and getSavedPropertyCode reads it in between.
     */
    public static Bundle savedBundle;
    public ConstraintLayout propertyRow;
    public ImageView propertyIcon;
    public Spinner propertySpinner;
    public Spinner shotsSpinner;
    public ImageView valueIcon;
    public Spinner valueSpinner;
    public TextView bulbDurationText;
    public TextView pointText;
    public ImageView stepIcon;
    public Spinner stepSpinner;
    public TextView startText;
    public ImageView startIcon;
    public ImageView shotsIcon;
    public TextView endText;
    public TextView statusText;
    /**
     * Code of the property being bracketed; in bulb mode refreshModeState sets it to the fixed
     * 0x1234.
     */
    public int propertyCode;
    /**
     * Start value; -1 means none has been chosen yet, so populateValues adopts the camera's
     * current value.
     */
    public int propertyValue;
    /**
     * Step size in property increments, taken 1-based from the step spinner position.
     */
    public int stepSize;
    public int numShots;
    /**
     * Number of property increments per stop, queried for propertyCode; stepSize divided by this
     * gives the step in stops that the bulb calculations use.
     */
    public int stepsForStop;
    /**
     * When true, startHdrCapture skips the duplicate-shot dialog.
     */
    public boolean ignoreDriveMode;
    public int bulbDurationMs;
    /**
     * When set, a view teardown or a SettingsChangedEvent calls CameraUtils.releaseLock and then
     * clears the flag.
     */
    public boolean bulbActive;

    /**
     * Returns 0 when no state is saved or the key is absent.
     */
    public static int getSavedPropertyCode() {
        return savedBundle == null ? 0 : savedBundle.getInt("HdrTabSelectedPropertyCode", 0);
    }

    /**
     * Formats milliseconds as mm:ss.mmm, e.g. 75250 gives 75 s and 250 ms, then 1 min and 15 s, so
     * "01:15.250"; minutes do not wrap, so 3600000 gives "60:00.000".
     */
    public static String formatDuration(int i) {
        int i2;
        i2 = i / 1000;
        i -= i2 * 1000;
        int i3 = i2 / 60;
        return String.format("%02d:%02d.%03d", new Object[]{Integer.valueOf(i3), Integer.valueOf(i2 - (i3 * 60)), Integer.valueOf(i)});
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers receive
        // events only while the view exists.
        EventBus.getDefault().register(this);

        View view = layoutInflater.inflate(R.layout.fragment_hdr, viewGroup, false);
        this.propertyRow = (ConstraintLayout) view.findViewById(R.id.propertyRow);
        this.propertyRow.setOnClickListener(this);
        this.propertyIcon = (ImageView) view.findViewById(R.id.propertyIcon);
        this.propertySpinner = (Spinner) view.findViewById(R.id.propertySpinner);
        view.findViewById(R.id.shotsButton).setOnClickListener(this);
        this.shotsIcon = (ImageView) view.findViewById(R.id.shotsIcon);
        this.shotsSpinner = (Spinner) view.findViewById(R.id.shotsSpinner);
        this.shotsSpinner.setOnItemSelectedListener(this);
        view.findViewById(R.id.propertyValueButton).setOnClickListener(this);
        this.valueIcon = (ImageView) view.findViewById(R.id.propertyValueIcon);
        this.valueSpinner = (Spinner) view.findViewById(R.id.propertyValueSpinner);
        this.bulbDurationText = (TextView) view.findViewById(R.id.bulbDurationText);
        this.pointText = (TextView) view.findViewById(R.id.pointText);
        this.valueSpinner.setOnItemSelectedListener(this);
        view.findViewById(R.id.stepButton).setOnClickListener(this);
        this.stepIcon = (ImageView) view.findViewById(R.id.stepIcon);
        this.stepSpinner = (Spinner) view.findViewById(R.id.stepSpinner);
        this.stepSpinner.setOnItemSelectedListener(this);
        this.startText = (TextView) view.findViewById(R.id.hdrStartText);
        this.startIcon = (ImageView) view.findViewById(R.id.hdrStartIcon);
        this.endText = (TextView) view.findViewById(R.id.hdrEndText);
        view.findViewById(R.id.hdrGoConstraintLayout).setOnClickListener(this);
        view.findViewById(R.id.pointButton).setOnClickListener(this);
        this.statusText = (TextView) view.findViewById(R.id.hdrStatusText);

        this.propertyIcon.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(5, this));
        view.setOnTouchListener(new NoOpTouchListener());
        this.statusText.setOnTouchListener(new NoOpTouchListener());

        // Defaults used when nothing was saved: one shot, a step of 1, no start value yet, and
        // shutter speed as the property.
        this.ignoreDriveMode = false;
        this.numShots = 1;
        this.stepSize = 1;
        this.propertyValue = -1;
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        this.propertyCode = ptpLibrary.PtpGetShutterSpeedPropertyCode();
        // The system bundle is used only when no static copy exists, so a copy written by
        // saveState takes precedence.
        if (bundle != null && HdrFragment.savedBundle == null) {
            HdrFragment.savedBundle = bundle.getBundle("HdrTab");
        }
        if (HdrFragment.savedBundle != null) {
            this.propertyCode = HdrFragment.savedBundle.getInt("HdrTabSelectedPropertyCode");
            this.propertyValue = HdrFragment.savedBundle.getInt("HdrTabSelectedPropertyValue");
            this.stepSize = HdrFragment.savedBundle.getInt("HdrTabSelectedStepSize");
            this.numShots = HdrFragment.savedBundle.getInt("HdrTabSelectedNumShots");
            this.bulbDurationMs = HdrFragment.savedBundle.getInt("HdrTabBulbDurationMs");
            this.ignoreDriveMode = HdrFragment.savedBundle.getBoolean("HdrTabIgnoreDriveMode");
        }
        // Cleared after reading so that a later instance cannot pick up this state again;
        // onDestroyView writes a fresh copy.
        HdrFragment.savedBundle = null;
        this.bulbActive = false;
        // Queried after the restore so that it matches the restored property rather than the
        // default shutter speed.
        this.stepsForStop = ptpLibrary.PtpGenericInterfaceStepsForStop(this.propertyCode);
        // Keeps the fragment instance, and so its fields, across configuration changes.
        this.setRetainInstance(true);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Paired with the unregister in onDestroyView; keeps the point-mode label in step with the
        // settings.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        this.updatePointLabel(sharedPreferences);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Runs before super.onDestroyView, while getView() still returns the view, so the static
        // bundle actually gets written.
        this.saveState();
        EventBus.getDefault().unregister(this);
        PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(this);
        if (this.bulbActive) {
            CameraUtils.releaseLock();
            this.bulbActive = false;
        }
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The outgoing bundle gets the state only when the view exists, and the same Bundle object
        // also stays in the static field.
        if (this.saveState())
            bundle.putBundle("HdrTab", HdrFragment.savedBundle);
    }

    public final void updateDurationText() {
        String str;
        String str2;
        // A single shot has no range to show, so both labels are blanked.
        if (this.numShots <= 1) {
            this.startText.setText("");
            this.endText.setText("");
            return;
        }
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        if (ptpLibrary.PtpGenericInterface_IsBulbMode() > 0) {
            // The step in stops is stepSize / stepsForStop, e.g. 2 increments at 3 per stop gives
            // about 0.667; the returned native memory is read as numShots ints.
            Pointer bulbDurations = ptpLibrary.PtpGenericInterface_CalculateBulbDuration(this.bulbDurationMs, ((float) this.stepSize / (float) this.stepsForStop), this.numShots);
            if (bulbDurations == null) {
                DebugLog.logError();
                this.startText.setText("");
                this.endText.setText("");
                return;
            }
            // Only the first and last durations are shown.
            int[] prettyDuration = bulbDurations.getIntArray(0, this.numShots);
            str = formatDuration(prettyDuration[0]);
            str2 = formatDuration(prettyDuration[this.numShots - 1]);
        } else {
            // Outside bulb mode the library formats both ends itself; here the last argument 2
            // feeds the start label and 1 feeds the end label.
            str = ptpLibrary.PtpGenericInterface_GetEndHdrValue(this.propertyCode, this.propertyValue, this.stepSize, this.numShots, (byte) AppSettings.getHdrPointMode(), (byte) 2);
            str2 = ptpLibrary.PtpGenericInterface_GetEndHdrValue(this.propertyCode, this.propertyValue, this.stepSize, this.numShots, (byte) AppSettings.getHdrPointMode(), (byte) 1);
        }
        this.startText.setText(str);
        this.endText.setText(str2);
    }

    /**
     * Switches the property row between bulb and normal layout based on the camera's state, acting
     * only on a transition. Bulb setup runs only while the row is still enabled, and the normal
     * list is rebuilt only when the spinner has at most one entry, meaning the bulb list or no
     * list at all.
     */
    public final void refreshModeState() {
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        boolean bulbMode = ptpLibrary.PtpGenericInterface_IsBulbMode() > 0;
        ArrayList<String> arrayList;
        if (bulbMode && this.propertyRow.isEnabled()) {
            // This branch returns before validateSettings, so the unsupported-bulb message is not
            // overwritten.
            if (ptpLibrary.PtpGenericInterface_IsBulbAvailable() == 0) {
                this.statusText.setVisibility(View.VISIBLE);
                this.statusText.setText("Camera does not support bulb mode capture over USB");
                return;
            }
            // Disabling the row keeps this branch from running again until normal mode enables it.
            this.propertyCode = 0x1234;
            this.propertyRow.setEnabled(false);
            this.propertySpinner.setEnabled(false);
            this.bulbDurationText.setVisibility(View.VISIBLE);
            this.valueSpinner.setVisibility(View.INVISIBLE);
            arrayList = new ArrayList<>();
            arrayList.add("Bulb Duration");
            try {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.requireContext(), R.layout.spinner_item, arrayList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.propertySpinner.setAdapter(arrayAdapter);
                this.propertySpinner.setSelection(0);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            // Entering bulb mode resets the duration to 1000 ms and replaces any restored value.
            this.bulbDurationMs = 1000;
            this.bulbDurationText.setText(HdrFragment.formatDuration(1000));
            this.refreshShotList();
        } else if (!bulbMode) {
            this.propertyRow.setEnabled(true);
            this.propertySpinner.setEnabled(true);
            this.bulbDurationText.setVisibility(View.GONE);
            this.valueSpinner.setVisibility(View.VISIBLE);
            this.propertySpinner.getAdapter();
            if (this.propertySpinner.getAdapter() == null || this.propertySpinner.getAdapter().getCount() <= 1) {
                arrayList  = new ArrayList<>();
                arrayList.add("Shutter Speed");
                arrayList.add("ISO");
                // The aperture entry is left out when the vendor check returns nonzero.
                if (ptpLibrary.PtpGenericInterface_IsSony() == 0) {
                    arrayList.add("Aperture");
                }
                try {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.requireContext(), R.layout.spinner_item, arrayList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    this.propertySpinner.setOnItemSelectedListener(null);
                    this.propertySpinner.setAdapter(arrayAdapter);
                    // Selects the entry whose label matches the current property's name, ignoring
                    // case; with no match, the first entry (shutter speed) is selected.
                    CRProperty property = CRProperty.readProperty(this.propertyCode);
                    if (property != null) {
                        int n = 0;
                        for (int i = 0; i < arrayList.size(); ++i) {
                            if (!((String) arrayList.get(i)).equalsIgnoreCase(property.name)) continue;
                            n = i;
                            break;
                        }
                        this.propertySpinner.setSelection(n);
                    }
                    this.propertySpinner.setOnItemSelectedListener(this);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        this.validateSettings();
    }

    /**
     * Returns true and hides the status text only when the exposure check passes and the
     * application mode is neither 3 nor 4; otherwise it shows the reason and returns false.
     */
    public final boolean validateSettings() {
        PtpLibrary ptpLibrary;
        String string = null;
        int mode = CRApplication.instance.mode;
        ptpLibrary = PtpLibrary.INSTANCE;
        CRProperty property = CRProperty.readProperty(ptpLibrary.PtpGetAutoExposurePropertyCode());
        // Because && binds tighter than ||, bulb mode passes even when the exposure property
        // cannot be read; otherwise a readable property in manual mode is required.
        if (property != null && ptpLibrary.PtpGenericInterface_IsAutoExposureModeManual(property.value) != 0 || ptpLibrary.PtpGenericInterface_IsBulbMode() != 0) {
            if (mode == 3) {
                string = "Movie mode must be off.";
            } else if (mode == 4) {
                string = "Movie mode must be off.";
            }
        } else {
            string = "Camera must be in manual mode";
        }
        if (string == null) {
            this.statusText.setVisibility(View.GONE);
            return true;
        }
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText(string);
        return false;
    }

    /**
     * Rebuilds the shot-count choices up to the library's maximum for the current settings, clamps
     * numShots, then refreshes the range labels.
     */
    public final void refreshShotList() {
        int max = 0;
        byte ic = (byte) AppSettings.getHdrPointMode();
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        if (ptpLibrary.PtpGenericInterface_IsBulbMode() > 0) {
            // Bulb mode asks for the limit from the duration and the step in stops instead of from
            // a property value.
            max = ptpLibrary.PtpGenericInterface_GetMaxNumberOfHdrBulbSteps(this.bulbDurationMs, (float) this.stepSize / (float) this.stepsForStop, ic);
        } else {
            max = ptpLibrary.PtpGenericInterface_GetMaxNumberOfHdrSteps(this.propertyCode, this.propertyValue, this.stepSize, ic);
        }
        // The count is only lowered; a larger maximum keeps the old count, and a maximum below 1
        // leaves an empty list.
        this.numShots = Math.min(this.numShots, max);
        ArrayList<String> arrayList = new ArrayList<>();
        int n = 0;
        int i;
        // Mid-point mode only allows odd shot counts
        if (ic == 0) {
            // For example, a maximum of 6 gives 1, 3 and 5; an even numShots matches no entry, so
            // position 0 is selected.
            for (i = 1; i <= max; i += 2) {
                arrayList.add(String.valueOf(i));
                if (this.numShots == i) {
                    n = arrayList.size() - 1;
                }
            }
        } else {
            // Other point modes list every count from 1 to the maximum.
            for (i = 1; i <= max; ++i) {
                arrayList.add(String.valueOf(i));
                if (this.numShots == i) {
                    n = arrayList.size() - 1;
                }
            }
        }
        try {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.requireContext(), R.layout.spinner_item, arrayList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.shotsSpinner.setAdapter(arrayAdapter);
            this.shotsSpinner.setSelection(n);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.updateDurationText();
    }

    /**
     * Maps a spinner label to its property, fills the value spinner and records the code. An
     * unknown label or an unreadable property leaves propertyCode unchanged, but the shot list is
     * refreshed either way.
     */
    public final void selectProperty(String string) {
        if (string.equals("ISO")) {
            CRProperty property =  CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetIsoPropertyCode());
            if (property != null) {
                // populateValues must run before propertyCode is updated, because it compares the
                // old code with the new one to decide whether to reset the start value.
                this.populateValues(property);
                this.propertyCode = property.propertyCode;
            }
        } else if (string.equals("Aperture")) {
            CRProperty property =  CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetAperturePropertyCode());
            if (property != null) {
                this.populateValues(property);
                this.propertyCode = property.propertyCode;
            }
        } else if (string.equals("Shutter Speed")) {
            CRProperty property =  CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetShutterSpeedPropertyCode());
            if (property != null) {
                this.populateValues(property);
                this.propertyCode = property.propertyCode;
            }
        }
        this.refreshShotList();
    }

    /**
     * When the view is gone nothing is written and false is returned. Otherwise the static bundle is
     * replaced as a whole.
     */
    public final boolean saveState() {
        if (this.getView() != null) {
            HdrFragment.savedBundle = new Bundle();
            HdrFragment.savedBundle.putInt("HdrTabSelectedPropertyCode", this.propertyCode);
            HdrFragment.savedBundle.putInt("HdrTabSelectedPropertyValue", this.propertyValue);
            HdrFragment.savedBundle.putInt("HdrTabSelectedStepSize", this.stepSize);
            HdrFragment.savedBundle.putInt("HdrTabSelectedNumShots", this.numShots);
            HdrFragment.savedBundle.putInt("HdrTabBulbDurationMs", this.bulbDurationMs);
            HdrFragment.savedBundle.putBoolean("HdrTabIgnoreDriveMode", this.ignoreDriveMode);
            return true;
        }
        return false;
    }

    public final void populateValues(CRProperty property) {
        int findIndex = 0;
        // A property code of 0 is only logged, and the value spinner keeps its old contents.
        if (property.propertyCode == 0) {
            DebugLog.logError();
        } else {
            // The start value is kept only when the property is unchanged and a value was already
            // chosen; switching from ISO to aperture, for instance, adopts the camera's current
            // aperture.
            if (this.propertyCode != property.propertyCode || this.propertyValue < 0) {
                this.propertyValue = property.value;
            }
            ArrayList arrayList = property.validValues;
            int i;
            // When the start value is not among the valid values, position 0 is selected.
            for (i = 0; i < arrayList.size(); ++i) {
                if (this.propertyValue == ((PropertyValueName) arrayList.get(i)).value) {
                    findIndex = i;
                    break;
                }
            }
            try {
                ArrayAdapter arrayAdapter = new ArrayAdapter(this.requireContext(), R.layout.spinner_item, arrayList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.valueSpinner.setAdapter(arrayAdapter);
                this.valueSpinner.setSelection(findIndex);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The checks run in order and the first that applies wins: auto ISO is refused, active
     * exposure bracketing goes through a DeleteImagesTask, and a possible double shot asks the
     * user first; only then does the capture task start.
     */
    public final void startHdrCapture() {
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        if (ptpLibrary.PtpGenericInterface_IsAutoIso() > 0) {
            CameraUtils.showError("ISO cannot be set to Auto to do HDR.", (short) 0);
        } else if (ptpLibrary.PtpGenericInterface_IsExposureBracketingOn() > 0) {
            DeleteImagesTask deleteImagesTask = new DeleteImagesTask(5, this);
            deleteImagesTask.text = "Preparing HDR...";
            // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing on
            // the serial default executor.
            deleteImagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (!this.ignoreDriveMode && ptpLibrary.PtpGenericInterface_CouldDoubleShoot() > 0) {
            Context context = this.getContext();
            if (context == null) {
                CameraUtils.showError("Fatal Error. Please restart", (short) 0);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(ptpLibrary.PtpGenericInterface_IsNikon() > 0 ? "Current settings could result in duplicate images being taken. Would you like to change the number of burst shots to one to prevent this?" : "Current settings could result in duplicate images being taken. Would you like to change drive mode from continuous to single shot to prevent this?");
            // The three buttons pass choices 2, 1 and 0 to ActionClickListener.
            builder.setPositiveButton("Change", new ActionClickListener(this, 2));
            builder.setNegativeButton("Cancel", new ActionClickListener(this, 1));
            builder.setNeutralButton("Don't Change", new ActionClickListener(this, 0));
            builder.show();
        } else {
            float f = AppSettings.getHdrDelay();
            // A zero delay is replaced by 0.01, so the capture task never receives zero.
            if (f == 0.0f) {
                f = 0.01f;
            }
            HdrCaptureTask hdrCaptureTask = new HdrCaptureTask(this, f);
            hdrCaptureTask.text = "Initiating HDR...";
            hdrCaptureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    public final void updatePointLabel(SharedPreferences sharedPreferences) {
        // Falls back to "Mid" when the preference is unset, which shows "Mid-Point".
        String string = sharedPreferences.getString(this.getContext().getString(R.string.pref_key_hdr_point), "Mid");
        this.pointText.setText(string + "-Point");
    }

    @Override
    public final void onClick(View view) {
        // Tapping a row or button opens its spinner's drop-down, so the whole row acts as the
        // control.
        if (view.getId() == R.id.propertyRow) {
            this.propertySpinner.performClick();
            this.propertySpinner.getAdapter();
        } else if (view.getId() == R.id.shotsButton) {
            this.shotsSpinner.performClick();
        } else if (view.getId() == R.id.propertyValueButton) {
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsBulbMode() > 0) {
                DurationCallback onDurationSelectedCallback = new DurationCallback(25, this);
                // The duration is split for the picker, e.g. 75250 ms gives 1 minute, 15 seconds
                // and 250 ms.
                int n = this.bulbDurationMs % 1000;
                int n2 = this.bulbDurationMs / 1000;
                int n3 = n2 / 60;
                IntervalPickerFragment intervalPickerFragment = new IntervalPickerFragment();
                intervalPickerFragment.setValues(n3, n2 - n3 * 60, n);
                intervalPickerFragment.title = "Bulb Duration";
                intervalPickerFragment.hasStepPicker = true;
                intervalPickerFragment.listener = onDurationSelectedCallback;
                intervalPickerFragment.show(this.getChildFragmentManager(), "DurationPickerFragment");
            } else {
                this.valueSpinner.performClick();
            }
        } else if (view.getId() == R.id.stepButton) {
            this.stepSpinner.performClick();
        } else if (view.getId() == R.id.hdrGoConstraintLayout) {
            this.startHdrCapture();
        } else if (view.getId() == R.id.pointButton) {
            EventBus.getDefault().post(new FragmentHolder(this));
        }
    }

    @Subscribe
    public void onEvent(SettingsChangedEvent event) {
        // The handler has no thread mode, so it runs on the posting thread.
        if (this.bulbActive) {
            CameraUtils.releaseLock();
            this.bulbActive = false;
        }
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        if (adapterView.getId() == this.propertySpinner.getId()) {
            String selection = this.propertySpinner.getSelectedItem().toString();
            this.selectProperty(selection);
        } else if (adapterView.getId() == this.shotsSpinner.getId()) {
            // The position maps back to a count by point mode: mid-point lists only odd counts, so
            // position p means 2p+1 (position 2 gives 5), while other modes mean p+1.
            if (AppSettings.getHdrPointMode() == 0) {
                this.numShots = this.shotsSpinner.getSelectedItemPosition() * 2 + 1;
            } else {
                this.numShots = 1 + this.shotsSpinner.getSelectedItemPosition();
            }
            updateDurationText();
        } else if (adapterView.getId() == this.valueSpinner.getId()) {
            // A new start value changes how many steps fit, so the shot list is rebuilt.
            this.propertyValue = ((PropertyValueName) this.valueSpinner.getSelectedItem()).value;
            refreshShotList();
        } else if (adapterView.getId() == this.stepSpinner.getId()) {
            // Positions are 0-based, so position 0 is a step of one increment.
            this.stepSize = i + 1;
            refreshShotList();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String string) {
        // Only the point-mode key updates the label; the shot list is not rebuilt here.
        if (string.equals(this.getContext().getString(R.string.pref_key_hdr_point))) {
            this.updatePointLabel(sharedPreferences);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CameraStateChangedEvent event) {
        // Runs on the main thread because refreshModeState changes views.
        this.refreshModeState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PropertyValueChangedEvent event) {
        // When the settings are valid, the current property is selected again by label, which
        // rereads it and refreshes values and shots; any other code, including bulb's 0x1234, maps
        // to shutter speed.
        if (this.validateSettings()) {
            String string;
            if (this.propertyCode == PtpLibrary.INSTANCE.PtpGetAperturePropertyCode()) {
                string = "Aperture";
            } else if (this.propertyCode == PtpLibrary.INSTANCE.PtpGetIsoPropertyCode()) {
                string = "ISO";
            } else {
                string = "Shutter Speed";
            }
            this.selectProperty(string);
        }
    }
}
