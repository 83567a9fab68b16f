/*
 * Drives time-lapse and timed bulb shots from the camera screen's timer panel against the
 * simulated camera, judging each run by how many objects the simulator holds before and after.
 * openTimer connects and opens the panel with a shot count, pickSeconds sets a time through the
 * panel's picker, and start presses Start and confirms the autofocus warning and then the summary.
 * The camera, timer panel and progress dialog found this way are shared by the helpers and tests
 * through fields and locals. The tests cover a full three-shot run, cancelling mid-series, a
 * one-image bulb shot, and a full card whose warning is cancelled.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.camera.ui.IntervalPickerFragment;
import app.camera.ui.ProgressDialogFragment;
import app.camera.ui.TimerFragment;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Time-lapse from the timer panel (J19): the box runs the series, the progress dialog follows it. */
@RunWith(AppTestRunner.class)
public class TimeLapseTest {
    private CameraActivity camera;
    private TimerFragment timer;

    @Before
    public void setUp() {
        TestCamera.reset();
        // The panel's saved state is static, so clearing it keeps one test's entries from reaching
        // the next.
        TimerFragment.savedState = null;
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /** The first added fragment of a type, searched through child fragment managers. */
    static <T> T find(FragmentManager fm, Class<T> type) {
        // Depth-first in the manager's order: a fragment is checked before its children, and one
        // not added is skipped together with its children; null when nothing matches.
        for (Fragment f : fm.getFragments()) {
            if (!f.isAdded()) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Presses the positive button of the alert on screen; returns its message. */
    static String confirm() {
        // Only an AlertDialog fits here; the latest shown dialog must be the alert to confirm.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> true, 100);
        return message;
    }

    /** Camera screen, timer panel (PropertiesFragment's timer button), shot count typed in. */
    private void openTimer(String shots) {
        camera = TestCamera.connect();
        camera.findViewById(R.id.resetButton).performClick();
        // The lambda stores the found panel in the field while the wait polls for it.
        TestCamera.waitFor(() -> (timer = find(camera.getSupportFragmentManager(), TimerFragment.class)) != null, 5000);
        ((EditText) timer.getView().findViewById(R.id.shots_input)).setText(shots);
    }

    /** Taps a time button of the panel and turns the seconds wheel of its picker. */
    private void pickSeconds(int button, int seconds) {
        timer.getView().findViewById(button).performClick();
        // A one-element array lets the lambda hand the found picker out.
        IntervalPickerFragment[] picker = new IntervalPickerFragment[1];
        TestCamera.waitFor(() -> (picker[0] = find(timer.getChildFragmentManager(), IntervalPickerFragment.class)) != null, 5000);
        NumberPicker wheel = picker[0].getView().findViewById(R.id.interval_second_picker);
        wheel.setValue(seconds);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand,
        // as a turn of the wheel would, with 0 as the old value.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, seconds);
        picker[0].getView().findViewById(R.id.interval_ok_button).performClick();
        TestCamera.waitFor(() -> true, 100);
    }

    /** Start, past the autofocus warning and the summary; returns the progress dialog. */
    private ProgressDialogFragment start(CameraFragment screen) {
        timer.getView().findViewById(R.id.timer_start_button).performClick();
        TestCamera.waitFor(() -> true, 100);
        // The two alerts are confirmed in the order they appear, since confirm always acts on the
        // latest dialog.
        assertTrue(confirm().startsWith("Camera is set to auto focus"));
        assertTrue(confirm().contains("JalveBex will take"));
        // Waits until the progress dialog exists and its view is built, so its status text can be
        // read.
        TestCamera.waitFor(() -> screen.focusStackDialog != null && screen.focusStackDialog.statusText != null, 10000);
        return screen.focusStackDialog;
    }

    @Test
    public void threeShotTimeLapseRunsWithProgress() {
        openTimer("3");
                pickSeconds(R.id.interval_button, 59);
        CameraFragment screen = find(camera.getSupportFragmentManager(), CameraFragment.class);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        ProgressDialogFragment progress = start(screen);
        TestCamera.waitFor(() -> screen.focusStackDialog == null, 20000);
        // The dialog is already closed; its text still shows the last count it reached.
        assertEquals("3 of 3 shots", progress.statusText.getText().toString());
        assertEquals(before + 3, TestCamera.SIM.PtpSim_ObjectCount());
    }

    @Test
    public void cancelStopsTheSeries() {
        openTimer("10");
        pickSeconds(R.id.interval_button, 30);
        CameraFragment screen = find(camera.getSupportFragmentManager(), CameraFragment.class);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        ProgressDialogFragment progress = start(screen);
        // Cancels only after at least one shot, so the series is known to have started.
        TestCamera.waitFor(() -> progress.shotsDone >= 1, 10000);
        progress.getView().findViewById(R.id.timer_progress_cancel).performClick();
        TestCamera.waitFor(() -> screen.focusStackDialog == null, 10000);
        int taken = TestCamera.SIM.PtpSim_ObjectCount() - before;
        // Advances the app's clock; an unchanged count afterwards shows no shot was still pending
        // after the cancel.
        SystemClock.sleep(700);
        assertEquals(taken, TestCamera.SIM.PtpSim_ObjectCount() - before);
        // Fewer than the 10 requested shots proves the cancel cut the series short.
        assertTrue(taken >= 1 && taken < 10);
    }

    @Test
    public void timedBulbShotTakesOneImage() {
        TestCamera.SIM.PtpSim_TurnDial(53509, 4); // AE mode Bulb
        openTimer("1");
        pickSeconds(R.id.bulb_duration_button, 1);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        timer.getView().findViewById(R.id.bulb_shot_button).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_ObjectCount() > before, 20000);
        // After the first new image, a further wait checks that no second image follows.
        TestCamera.waitFor(() -> true, 700);
        assertEquals(before + 1, TestCamera.SIM.PtpSim_ObjectCount());
    }

    @Test
    public void fullCardWarnsAndCancelStartsNothing() {
        TestCamera.SIM.PtpSim_SetCardTotalMb(4); // room for no image
        // With manual focus no autofocus alert shows, leaving the space warning as the alert to
        // handle.
        TestCamera.SIM.PtpSim_TurnDial(53512, 3); // manual focus: no autofocus warning
        openTimer("1");
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        timer.getView().findViewById(R.id.timer_start_button).performClick();
        TestCamera.waitFor(() -> true, 100);
        AlertDialog warning = null; // (the app also reports the full card in a message of its own)
        // Keeps the last alert still showing that carries the space warning, passing over other
        // dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && ((TextView) d.findViewById(android.R.id.message)).getText()
                    .toString().contains("not have enough space")) {
                warning = (AlertDialog) d;
            }
        }
        assertNotNull(warning);
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestCamera.waitFor(() -> true, 300);
        // Cancelling the warning starts nothing: no new image and no progress dialog.
        assertEquals(before, TestCamera.SIM.PtpSim_ObjectCount());
        assertNull(find(camera.getSupportFragmentManager(), CameraFragment.class).focusStackDialog);
    }
}
