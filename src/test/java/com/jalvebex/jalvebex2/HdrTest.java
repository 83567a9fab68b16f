/*
 * Exercises the HDR panel against the simulated camera. openPanel clicks the secondary button and
 * polls the fragment manager until an HdrFragment is attached. Each test then sets a shot count
 * through the spinner, starts the bracket, and compares the simulator's object count before and
 * after. setUp clears HdrFragment's static saved bundle so a panel never opens with another test's
 * settings. The first test relies on that same static when it reopens the panel and expects the
 * shot count to survive.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.camera.ui.HdrFragment;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** HDR bracketing (J18). */
@RunWith(AppTestRunner.class)
public class HdrTest {

    @Before
    public void setUp() {
        TestCamera.reset();
        // Static state outlives a single test, so it is cleared before each one.
        HdrFragment.savedBundle = null;
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /** Opens the HDR panel from the camera screen. */
    private static HdrFragment openPanel(CameraActivity camera) {
        camera.findViewById(R.id.secondaryButton).performClick();
        TestCamera.waitFor(() -> TimeLapseTest.find(camera.getSupportFragmentManager(), HdrFragment.class) != null, 5000);
        // Looked up again after the wait, because the lambda cannot hand the fragment back.
        return TimeLapseTest.find(camera.getSupportFragmentManager(), HdrFragment.class);
    }

    @Test
    public void threeShotBracketRunsWithProgress() {
        CameraActivity camera = TestCamera.connect();
        HdrFragment hdr = openPanel(camera);
        Spinner shots = hdr.getView().findViewById(R.id.shotsSpinner);
        // Spinner index 1 is expected to mean three shots; the short pause lets the selection
        // reach the panel before numShots is read.
        shots.setSelection(1);
        TestCamera.waitFor(() -> true, 100);
        assertEquals(3, hdr.numShots);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        // Records the base shutter value so the test can check the bracket puts it back.
        int tv = TestCamera.SIM.PtpSim_GetPropertyValue(53506);
        hdr.getView().findViewById(R.id.hdrGoConstraintLayout).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_ObjectCount() >= before + 3, 20000);
        // An extra second after three objects appear, so any surplus shot is caught by the exact
        // count that follows.
        TestCamera.waitFor(() -> true, 1000);
        assertEquals(before + 3, TestCamera.SIM.PtpSim_ObjectCount());
        assertEquals(tv, TestCamera.SIM.PtpSim_GetPropertyValue(53506)); // the box restores the base value
        camera.findViewById(R.id.secondaryButton).performClick(); // the panel anew keeps its settings
        // Waits for a different instance, so the assertion reads the newly opened panel rather
        // than the old one.
        TestCamera.waitFor(() -> TimeLapseTest.find(camera.getSupportFragmentManager(), HdrFragment.class) != hdr, 5000);
        assertEquals(3, TimeLapseTest.find(camera.getSupportFragmentManager(), HdrFragment.class).numShots);
    }

    /** A shutter speed turned on the body reloads the panel's values from the camera. */
    @Test
    public void panelReloadsWhenTheBodyChangesShutterSpeed() {
        HdrFragment hdr = openPanel(TestCamera.connect());
        TestCamera.waitFor(() -> hdr.valueSpinner.getAdapter() != null, 5000);
        TestCamera.waitFor(() -> true, 300); // the session's first property reads are handed on
        // The reload is detected as a new adapter object, so the current one is kept for
        // comparison by reference.
        SpinnerAdapter shown = hdr.valueSpinner.getAdapter();
        // Moves the shutter property eight steps from wherever the session left it.
        TestCamera.SIM.PtpSim_TurnDial(53506, TestCamera.SIM.PtpSim_GetPropertyValue(53506) + 8);
        TestCamera.waitFor(() -> hdr.valueSpinner.getAdapter() != shown, 5000);
    }

    /** In bulb mode the panel shows its 1 s bulb duration with three-digit milliseconds. */
    @Test
    public void bulbPanelShowsDurationWithMilliseconds() {
        TestCamera.SIM.PtpSim_TurnDial(53509, 4); // AE mode Bulb
        HdrFragment hdr = openPanel(TestCamera.connect());
        // The value spinner becoming INVISIBLE is the sign that the bulb row has replaced it.
        TestCamera.waitFor(() -> hdr.valueSpinner.getVisibility() == View.INVISIBLE, 5000); // the bulb row is shown
        assertEquals("00:01.000", hdr.bulbDurationText.getText().toString());
    }

    @Test
    public void autoIsoIsRefused() {
        CameraActivity camera = TestCamera.connect();
        // Auto is set after connecting but before the panel opens, so the panel starts from Auto
        // ISO.
        TestCamera.SIM.PtpSim_TurnDial(53507, 0); // ISO Auto
        HdrFragment hdr = openPanel(camera);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        hdr.getView().findViewById(R.id.hdrGoConstraintLayout).performClick();
        TestCamera.waitFor(() -> camera.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null, 5000);
        assertEquals("ISO cannot be set to Auto to do HDR.",
                camera.getSupportFragmentManager().findFragmentByTag("MessageDialog").getArguments().getString("message"));
        // A short pause so that a shot started despite the refusal would still be counted.
        TestCamera.waitFor(() -> true, 300);
        assertEquals(before, TestCamera.SIM.PtpSim_ObjectCount());
    }

    @Test
    public void cancelStopsTheBracket() {
        // Short exposures keep the series running long enough for the cancel to land partway
        // through five shots.
        TestCamera.SIM.PtpSim_SetShotSeconds(20); // 0.2 s an exposure at the test time scale
        CameraActivity camera = TestCamera.connect();
        CameraFragment screen = TimeLapseTest.find(camera.getSupportFragmentManager(), CameraFragment.class);
        HdrFragment hdr = openPanel(camera);
        ((Spinner) hdr.getView().findViewById(R.id.shotsSpinner)).setSelection(2);
        TestCamera.waitFor(() -> true, 100);
        assertEquals(5, hdr.numShots);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        hdr.getView().findViewById(R.id.hdrGoConstraintLayout).performClick();
        TestCamera.waitFor(() -> screen.hdrDialog != null && screen.hdrDialog.getView() != null, 10000);
        screen.hdrDialog.getView().findViewById(R.id.progressCancelButton).performClick();
        TestCamera.waitFor(() -> screen.hdrDialog == null, 10000);
        int taken = TestCamera.SIM.PtpSim_ObjectCount() - before;
        // The count taken when the dialog closed must not grow during the next 700 ms, so no shot
        // follows the cancel.
        SystemClock.sleep(700);
        assertEquals(taken, TestCamera.SIM.PtpSim_ObjectCount() - before);
        assertTrue(taken >= 1 && taken < 5);
    }
}
