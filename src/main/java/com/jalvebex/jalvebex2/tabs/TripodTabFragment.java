/*
 * Drives a motorized tripod head from an Android screen and runs panoramas with it. Joystick
 * events become move codes that queueTripodMove places in a one-slot queue. A background thread
 * started in onResume takes each code, sends it over the PTP serial link and keeps running timing
 * totals in ThemeUtils. The panorama panel collects shot count, total degrees, direction and an
 * optional HDR setup, checks the stored calibration and then starts a PanoramaTask on its own
 * thread. Panel and calibration values survive view recreation through a static Bundle that
 * saveState writes and onCreateView reads back.
 */
package com.jalvebex.jalvebex2.tabs;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.PreferenceManager;

import app.tasks.CameraActionRunnable;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.AndroidBrokenEditText;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;

import app.camera.tasks.CameraUtils;

import java.util.concurrent.LinkedBlockingQueue;

import app.ui.DialogButtonListener;

import app.camera.ui.ProgressDialogFragment2;
import app.camera.ui.HdrFragment;

import app.camera.FragmentHolder;

import camera.presets.PresetApplyClickListener;

import tripod.JoystickListener;
import tripod.ProgressRunnable;
import tripod.CalibrationDialogListener;
import tripod.PanoramaTask;
import tripod.SetSpeedTask;

import app.drawing.ThemeUtils;

/**
 * Acts as its own click, joystick and seek bar listener and as the Runnable body of the move
 * thread, so the UI callbacks and the sender loop share the fields below.
 */
public class TripodTabFragment extends Fragment implements View.OnClickListener, Runnable, JoystickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Seek bar position captured when a drag begins; it goes to SetSpeedTask together with the new
     * position when the drag ends.
     */
    public int pendingSpeed;
    /**
     * Static, so it outlives any single fragment instance; it holds at most one pending snapshot
     * between saveState and the next onCreateView.
     */
    public static Bundle savedState;
    public int numShots;
    public int totalDegrees;
    public ProgressDialogFragment2 pendingCallback;
    public int pendingCount;
    public AppCompatImageButton panoramaToggleButton;
    public Button direction4Button;
    public Button direction8Button;
    /**
     * Panorama direction, set to 4 or 8 by the two direction buttons; updateDirectionColors
     * highlights the 4 button only for 4 and the 8 button for any other value.
     */
    public int direction = 4;
    public SeekBar speedBar;
    public boolean panoramaVisible;
    public TextView shotsText;
    public TextView degreesText;
    public ConstraintLayout panoramaLayout;
    public boolean panoramaRunning;
    public Button calibrateButton;
    public Thread moveThread;
    /**
     * Last joystick direction seen, starting at 0; queueTripodMove drops repeats of it.
     */
    public int lastDriveMode;
    /**
     * Created with capacity 1 in onCreateView, so at most one move code waits for the sender
     * thread.
     */
    public LinkedBlockingQueue moveQueue;
    public Handler handler;
    public AppCompatImageButton hdrButton;
    public SwitchCompat hdrSwitch;
    public ImageView imageView;
    public long calibrationRightTime;
    /**
     * Calibration results kept in the snapshot; calibrationTime scales the panorama step time,
     * while calibrationSpeed and calibrationTimestamp decide whether the calibration still counts.
     */
    public float calibrationTime;
    public short calibrationSpeed;
    public long calibrationTimestamp;

    @Override
    public final void run() {
        // Priority 10 is below the default 0 on Android, so the sender loop yields to the UI
        // thread.
        android.os.Process.setThreadPriority(10);
        while (true) {
            Integer queued;
            try {
                // take blocks until a code arrives; interrupting the thread, as onResume and
                // onStop do, makes it throw and ends this loop and the thread.
                queued = (Integer) this.moveQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            int move = queued;
            DebugLog.logCall(new Object[]{ThemeUtils.directionName(move)});
            short status;

            // With no connection nothing is sent; status -242 is set so the shared failure branch
            // below also logs the direction and reports an error.
            if (!ThemeUtils.authenticated) {
                CameraUtils.showError("Unable to move tripod head: not connected", (short) 0);
                DebugLog.logFailure();
                status = -242;
            } else {
                status = PtpLibrary.INSTANCE.Serial_SendMoveTripod((byte) move);

                // Timing bookkeeping runs only after the head accepts the command, so a rejected
                // move leaves counter and startTime on the last accepted move.
                if (status == PtpLibrary.PTP_Response_OK) {
                    // Accumulate the time spent moving in the previous direction
                    if (ThemeUtils.counter == 8 || ThemeUtils.counter == 10 || ThemeUtils.counter == 9) {
                        ThemeUtils.endTime += SystemClock.elapsedRealtime() - ThemeUtils.startTime;

                        DebugLog.logCall(new Object[]{Long.valueOf(SystemClock.elapsedRealtime() - ThemeUtils.startTime), Long.valueOf(ThemeUtils.endTime)});
                    }
                    if (ThemeUtils.counter == 4 || ThemeUtils.counter == 6 || ThemeUtils.counter == 5) {
                        ThemeUtils.endTime -= SystemClock.elapsedRealtime() - ThemeUtils.startTime;

                        DebugLog.logCall(new Object[]{Long.valueOf(SystemClock.elapsedRealtime() - ThemeUtils.startTime), Long.valueOf(ThemeUtils.endTime)});
                    }
                    if (ThemeUtils.counter == 1 || ThemeUtils.counter == 5 || ThemeUtils.counter == 9) {
                        SystemClock.elapsedRealtime();
                    }
                    if (ThemeUtils.counter == 2 || ThemeUtils.counter == 10 || ThemeUtils.counter == 6) {
                        SystemClock.elapsedRealtime();
                    }
                    // The new move's start time and code become the reference for the next
                    // accepted command.
                    ThemeUtils.startTime = SystemClock.elapsedRealtime();

                    ThemeUtils.counter = move;
                }
            }
            if (status != PtpLibrary.PTP_Response_OK) {
                DebugLog.logFailure(new Object[]{ThemeUtils.directionName(move), Short.valueOf(status)});
                CameraUtils.showError("Failed to move tripod head.", status);
            }
        }
    }

    @Override
    public final void onJoystickMoved(int power, int direction) {
        // The joystick power is passed on as joyId, which decides whether the move is sent as a
        // real direction or as code 0.
        queueTripodMove(power, direction);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Taken before the drag changes anything, so it is the speed in effect before this
        // adjustment.
        this.pendingSpeed = seekBar.getProgress();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position is applied; setTripodSpeed still checks it against 0 to 1023.
        setTripodSpeed((short) seekBar.getProgress());
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Maps a joystick direction from 1 to 8 to a tripod move code. Power below 20, or a direction
     * outside 1 to 8, yields code 0. Example: direction 3 at power 30 gives code 1; the same
     * direction at power 10 gives code 0.
     */
    public final void queueTripodMove(int joyId, int direction) {
        // Only a change of direction is queued, so a new power at the same direction is ignored;
        // lastDriveMode is updated even when the resulting code is 0.
        if (direction == this.lastDriveMode) {
            return;
        }
        this.lastDriveMode = direction;
        int dir = 0;
        if (joyId >= 20) {
            switch (direction) {
                case 1:
                    dir = 8;
                    break;
                case 2:
                    dir = 9;
                    break;
                case 3:
                    dir = 1;
                    break;
                case 4:
                    dir = 5;
                    break;
                case 5:
                    dir = 4;
                    break;
                case 6:
                    dir = 6;
                    break;
                case 7:
                    dir = 2;
                    break;
                case 8:
                    dir = 10;
                    break;
                default:
                    break;
            }
        }
        // Only the newest move command is kept in the queue
        if (!this.moveQueue.isEmpty()) {
            try {
                // Emptying the single slot lets the offer below succeed; if the sender has taken
                // the item in the meantime, remove throws and the exception is only printed.
                this.moveQueue.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // offer does not block; if the slot has been filled again in the meantime, it returns
        // false and this code is dropped.
        this.moveQueue.offer(Integer.valueOf(dir));
    }

    @Override
    public final void onClick(View view) {
        // Dispatch is by raw view id; any id not listed returns without action.
        switch (view.getId()) {
            default:
                return;
            case 2131297151:
                // Continue hands control to a CalibrationDialogListener bound to this fragment;
                // Cancel only closes the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                alertDialogBuilder.setTitle("Calibration");
                String calibrationMessage = "Before starting the calibration process note the angle on the tripod head gauge.\n\nCalibration is valid for 4 hours or until the tripod speed is changed.";
                // replace turns any literal backslash-n pair in the text into a real line break.
                alertDialogBuilder.setMessage(calibrationMessage.replace("\\n", "\n"));
                alertDialogBuilder.setPositiveButton("Continue", new CalibrationDialogListener(this, 0));
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.create().show();
                return;

            case 2131297162:
                // Posts this fragment wrapped in a FragmentHolder on the default EventBus; what
                // happens next is up to its subscribers.
                EventBus.getDefault().post(new FragmentHolder(this));
                return;
            case 2131297158:
                // Opens a number dialog whose result goes into the shots field.
                numberCallback(this.shotsText, "Number of Shots");
                return;
            case 2131297152:
                // Same dialog, writing into the degrees field.
                numberCallback(this.degreesText, "Total Degrees");
                return;
            case 2131297164:
                // Flips the panorama panel and redraws it in its new state.
                this.panoramaVisible = (!this.panoramaVisible);
                updatePanoramaViews();
                return;
            case 2131297155:
                this.direction = 4;
                // The colors are refreshed right away so the highlighted button matches the stored
                // direction.
                updateDirectionColors();
                return;
            case 2131297156:
                this.direction = 8;
                updateDirectionColors();
                return;
            case 2131297160:
                // A calibration is only valid at speed 512 and for 4 hours
                if (this.calibrationSpeed == 512 && System.currentTimeMillis() - this.calibrationTimestamp < 14400000L) {
                    // The checks run in order (shots, then direction, then degrees), and the first
                    // failure shows its own message and stops the start.
                    int shots = Integer.parseInt(this.shotsText.getText().toString());
                    if (shots == 0) {
                        CameraUtils.showError("Please enter a valid value for the number of shots to take.", (short) 0);
                    } else if (this.direction == 0) {
                        CameraUtils.showError("Please enter a valid panorama direction.", (short) 0);
                    } else {
                        int degrees = Integer.parseInt(this.degreesText.getText().toString());
                        if (degrees == 0) {
                            CameraUtils.showError("Please enter a valid value for the total rotation.", (short) 0);
                        } else {
                            Boolean hdrValue = false;
                            int driveValue = 0;
                            int hdrShotsProperty = 0;
                            int hdrStepSize = 0;
                            int hdrNumShotsWithProperty = 0;

                            // The HDR branch collects four values; with the switch off they all
                            // stay 0 and hdrValue stays false.
                            if (hdrSwitch.isChecked()) {
                                PtpLibrary library = PtpLibrary.INSTANCE;
                                // A Sony camera in bracketed drive mode, or Auto ISO on any
                                // camera, makes HDR impossible, so nothing starts.
                                if (library.PtpGenericInterface_IsSony() > 0 && library.PtpSonyInterface_IsDriveModeBracketed() > 0) {
                                    CameraUtils.showError("Cannot do HDR when drive mode is bracketed.", (short) 0);
                                    return;
                                }
                                if (library.PtpGenericInterface_IsAutoIso() > 0) {
                                    CameraUtils.showError("ISO cannot be set to Auto.", (short) 0);
                                    return;
                                }

                                driveValue = HdrFragment.getSavedPropertyCode();
                                // Each value falls back to 0 when HdrFragment has no saved bundle
                                // or lacks the key, and a zero in any of the four values stops the
                                // start.
                                hdrShotsProperty = HdrFragment.savedBundle == null ? 0 : HdrFragment.savedBundle.getInt("HdrTabSelectedPropertyValue", 0);
                                hdrStepSize = HdrFragment.savedBundle == null ? 0 : HdrFragment.savedBundle.getInt("HdrTabSelectedStepSize", 0);
                                hdrNumShotsWithProperty = HdrFragment.savedBundle == null ? 0 : HdrFragment.savedBundle.getInt("HdrTabSelectedNumShots", 0);

                                if (hdrShotsProperty == 0 || hdrStepSize == 0 || hdrNumShotsWithProperty == 0 || driveValue == 0) {
                                    CameraUtils.showError("Pleae enter valid values on the HDR tab or turn off the HDR setting.", (short) 0);
                                    return;
                                }
                                hdrValue = true;
                            }

                            // Time for one step is calibrationTime times degrees divided by the
                            // gaps between shots. Example: 180 degrees over 7 shots gives 6 gaps,
                            // so rotateTime is calibrationTime times 30.
                            float rotateTime = this.calibrationTime * degrees / (shots - 1.0F);

                            // CameraActionRunnable is posted to the main looper while PanoramaTask
                            // runs on a new thread, so the two start independently; both receive
                            // this fragment.
                            new Handler(Looper.getMainLooper()).post(new CameraActionRunnable(this, shots, this, 8));
                            new Thread(new PanoramaTask(this,
                                                        shots,
                                                        rotateTime,
                                                        hdrValue,
                                                        driveValue,
                                                        hdrShotsProperty,
                                                        hdrStepSize,
                                                        hdrNumShotsWithProperty)).start();
                        }
                    }
                } else {
                    CameraUtils.showError("Calibration must be performed before a panorama can be taken.", (short) 0);
                }
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_tripod, container, false);

        JoyStickView joyStickView = view.findViewById(R.id.joy_stick);
        // Joystick events come back to this fragment through onJoystickMoved; delayMs is set to
        // 100.
        joyStickView.listener = this;
        joyStickView.delayMs = 100L;
        this.speedBar = view.findViewById(R.id.speed_bar);
        this.speedBar.setOnSeekBarChangeListener(this);

        ((AppCompatImageButton) view.findViewById(R.id.tripod_close_button)).setOnClickListener(this);
        this.imageView = view.findViewById(R.id.imageView);
        view.findViewById(R.id.panorama_button).setOnClickListener(this);

        this.hdrButton = view.findViewById(R.id.hasHdrButton);
        this.hdrButton.setOnClickListener(this);

        this.panoramaToggleButton = view.findViewById(R.id.panorama_button);
        this.panoramaToggleButton.setOnClickListener(this);
        this.direction4Button = view.findViewById(R.id.direction4);
        this.direction4Button.setOnClickListener(this);
        this.direction8Button = view.findViewById(R.id.direction8);
        this.direction8Button.setOnClickListener(this);
        view.findViewById(R.id.rotate_button).setOnClickListener(this);
        this.calibrateButton = view.findViewById(R.id.calibrate);
        this.calibrateButton.setOnClickListener(this);
        this.shotsText = view.findViewById(R.id.shots);
        this.degreesText = view.findViewById(R.id.degrees);
        this.hdrSwitch = view.findViewById(R.id.hdr_switch);
        this.panoramaLayout = view.findViewById(R.id.panorama_layout);
        view.findViewById(R.id.shots_text).setOnClickListener(this);
        view.findViewById(R.id.degrees_text).setOnClickListener(this);
        // Touches on the root view go to a DialogButtonListener built with this fragment.
        view.setOnTouchListener(new DialogButtonListener(1, this));

        this.moveQueue = new LinkedBlockingQueue(1);
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread during onCreateView.
        this.handler = new Handler();
        // The static bundle takes priority, and the system-saved copy is used only when none is
        // held. Clearing it afterwards drops the snapshot once it has been applied.
        if ((savedInstanceState != null) && (savedState == null)) {
            savedState = savedInstanceState.getBundle("TripodTab");
        }
        if (savedState != null) {
            this.numShots = savedState.getInt("TripodTabPanoramaNumShots");
            this.totalDegrees = savedState.getInt("TripodTabPanoramaDegrees");
            this.panoramaVisible = savedState.getBoolean("TripodTabPanoramaVisible");
            this.direction = savedState.getInt("TripodTabDirection");
            this.calibrationRightTime = savedState.getLong("TripodTabCalibrationRightTime");
            this.calibrationTime = savedState.getFloat("TripodTabCalibrationTime");
            this.calibrationSpeed = savedState.getShort("TripodTabCalibrationSpeed");
            this.calibrationTimestamp = savedState.getLong("TripodTabCalibrationTimestamp");
        }
        savedState = null;

        // A rebuilt view always starts with panoramaRunning false.
        this.panoramaRunning = false;
        // Applies the restored visibility, direction and panel values to the new views.
        updatePanoramaViews();
        return view;
    }

    @Override
    public final void onPause() {
        // The snapshot is taken before pausing, so a rebuilt view shows the latest panel entries.
        saveState();
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The interrupt makes take() throw in run(), ending the sender; onResume starts a fresh
        // one.
        if (!this.moveThread.isInterrupted()) {
            this.moveThread.interrupt();
        }
        this.handler.removeCallbacks(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Stops any earlier sender before starting a new one, so only one thread drains moveQueue.
        if (this.moveThread != null) {
            this.moveThread.interrupt();
        }
        this.moveThread = new Thread(this);
        this.moveThread.start();
        Context context = CRApplication.instance.getApplicationContext();
        // Stored tripod speed, 512 when no preference exists, handed to a ProgressRunnable on its
        // own thread.
        int speed = PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_tripod_speed), 512);
        new Thread(new ProgressRunnable(this, speed, 0)).start();
        updatePanoramaViews();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The latest snapshot, whether taken now or earlier in onPause, is stored as the
        // "TripodTab" bundle. The static copy is still picked up in onCreateView.
        saveState();
        if (savedState != null) {
            outState.putBundle("TripodTab", savedState);
        }
    }

    /**
     * Called from the direction buttons and from updatePanoramaViews whenever the panel is shown.
     */
    public final void updateDirectionColors() {
        if (this.direction == 4) {
            this.direction4Button.setTextColor(-65536);
            this.direction8Button.setTextColor(-1);
        } else {
            this.direction4Button.setTextColor(-1);
            this.direction8Button.setTextColor(-65536);
        }
    }

    public final void updatePanoramaViews() {
        // Visibility 0 and 8 are View.VISIBLE and View.GONE. The text fields are only refilled
        // from numShots and totalDegrees while the panel is shown.
        if (this.panoramaVisible) {
            this.panoramaLayout.setVisibility(0);
            this.panoramaToggleButton.getBackground().setColorFilter(1157562368, PorterDuff.Mode.MULTIPLY);
            updateDirectionColors();
            this.shotsText.setText(String.format("%d", new Object[]{Integer.valueOf(this.numShots)}));
            this.degreesText.setText(String.format("%d", new Object[]{Integer.valueOf(this.totalDegrees)}));
            this.calibrateButton.setVisibility(0);
        } else {
            this.panoramaLayout.setVisibility(8);
            this.panoramaToggleButton.getBackground().clearColorFilter();
            this.calibrateButton.setVisibility(8);
        }
    }

    /**
     * Snapshots the tab into the static bundle, replacing any pending one. It returns false and
     * writes nothing when the view is gone. Text that does not parse as an integer is
     * stored as 0.
     */
    public final boolean saveState() {
        if (getView() == null) {
            return false;
        }
        // The new bundle replaces any earlier snapshot before the text is parsed.
        savedState = new Bundle();
        try {
            // Parsing also writes the numbers back into totalDegrees and numShots, so these fields
            // follow the text.
            this.totalDegrees = Integer.parseInt(this.degreesText.getText().toString());
        } catch (NumberFormatException e) {
            this.totalDegrees = 0;
        }
        try {
            this.numShots = Integer.parseInt(this.shotsText.getText().toString());
        } catch (NumberFormatException e) {
            this.numShots = 0;
        }
        savedState.putInt("TripodTabPanoramaDegrees", this.totalDegrees);
        savedState.putInt("TripodTabPanoramaNumShots", this.numShots);
        savedState.putBoolean("TripodTabPanoramaVisible", this.panoramaVisible);
        savedState.putInt("TripodTabDirection", this.direction);
        savedState.putLong("TripodTabCalibrationRightTime", this.calibrationRightTime);
        savedState.putFloat("TripodTabCalibrationTime", this.calibrationTime);
        savedState.putShort("TripodTabCalibrationSpeed", this.calibrationSpeed);
        savedState.putLong("TripodTabCalibrationTimestamp", this.calibrationTimestamp);
        return true;
    }

    /**
     * The requested speed is logged first. The update is refused if there is no connection or if
     * the speed is outside 0 to 1023 inclusive; otherwise SetSpeedTask runs with the new speed and
     * the one recorded in pendingSpeed.
     */
    public final void setTripodSpeed(short speed) {
        DebugLog.logCall(new Object[]{Short.valueOf(speed)});
        if (!ThemeUtils.authenticated) {
            CameraUtils.showError("Unable to set tripod head speed: not connected", (short) 0);
            DebugLog.logFailure();
            return;
        }
        if ((speed < 0) || (speed > 1023)) {
            CameraUtils.showError("Unable to set tripod head speed: invalid speed", (short) 0);
            DebugLog.logFailure();
            return;
        }
        SetSpeedTask task = new SetSpeedTask(this.speedBar, speed, this.pendingSpeed);
        task.text = "Setting tripod speed...";
        // The task takes no arguments here; its inputs come through the constructor and the text
        // field.
        task.execute(new Void[0]);
    }

    /**
     * Shows an entry dialog; Set hands the target TextView and the edit field to a
     * PresetApplyClickListener, and Cancel just closes it.
     */
    public final void numberCallback(final TextView texttoSend, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        final AndroidBrokenEditText editText = new AndroidBrokenEditText(getContext(), null);
        // Width is 100 density-independent units in pixels; example: a density of 2.0 gives an
        // edit field 200 pixels wide.
        float f = CRApplication.density * 100.0F;
        editText.setWidth((int) f);
        builder.setView(editText);
        builder.setPositiveButton("Set", new PresetApplyClickListener(this, texttoSend, editText, 1));
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
}
