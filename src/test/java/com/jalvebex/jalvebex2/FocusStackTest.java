package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import app.camera.ui.FocusStackFragment;
import app.camera.ui.ProgressDialogFragment2;

import com.jalvebex.jalvebex2.gui.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Focus stacking from the focus panel (J17). */
@RunWith(AppTestRunner.class)
public class FocusStackTest {
    private FocusStackFragment panel;

    @Before
    public void setUp() {
        TestCamera.reset();
        FocusStackFragment.savedState = null;
        TestCamera.SIM.PtpSim_SetShotSeconds(100); // 1 s an exposure at the test time scale: the progress dialog shows before the series ends
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    private void tap(int id) {
        panel.getView().findViewById(id).performClick();
        TestCamera.waitFor(() -> true, 50);
    }

    /** Camera screen, focus panel, configuration shot (finds the focal length), limits set by steps. */
    private int openAndSetLimits(int steps) {
        CameraActivity camera = TestCamera.connect();
        camera.findViewById(R.id.focusButton).performClick();
        TestCamera.waitFor(() -> (panel = TimeLapseTest.find(camera.getSupportFragmentManager(),
                FocusStackFragment.class)) != null, 5000);
        TextView start = panel.getView().findViewById(R.id.start_button);
        assertEquals("Test Shot", start.getText().toString());
        start.performClick();
        TestCamera.waitFor(() -> "Start".contentEquals(start.getText()), 10000);
        assertEquals(50, panel.getFocalLength()); // the stand-in's lens, read from the shot's EXIF
        tap(R.id.near_limit_button);
        for (int i = 0; i < steps; i++) {
            short at = panel.currentStep;
            tap(R.id.step_minus_three);
            TestCamera.waitFor(() -> panel.currentStep != at, 10000); // each move is reported before the far limit is read
        }
        tap(R.id.far_limit_button);
        return Integer.parseInt(panel.shotCountField.getText().toString());
    }

    /** Start: the progress dialog the series shows. */
    private ProgressDialogFragment2 startSeries() {
        panel.getView().findViewById(R.id.start_button).performClick();
        ProgressDialogFragment2[] shown = new ProgressDialogFragment2[1];
        TestCamera.waitFor(() -> (shown[0] = panel.focusHelper) != null && shown[0].countText != null, 20000);
        return shown[0];
    }

    @Test
    public void steppedSeriesTakesEachShotAndReportsProgress() {
        int shots = openAndSetLimits(12);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        ProgressDialogFragment2 progress = startSeries();
        TestCamera.waitFor(() -> panel.focusHelper == null, 30000);
        assertEquals(before + shots, TestCamera.SIM.PtpSim_ObjectCount());
        assertEquals("Completed " + shots + " of " + shots + " shots", progress.countText.getText().toString());
    }

    @Test
    public void cancelStopsTheSeries() {
        int shots = openAndSetLimits(12);
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        ProgressDialogFragment2 progress = startSeries();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_ObjectCount() > before, 10000);
        progress.getView().findViewById(R.id.progressCancelButton).performClick();
        TestCamera.waitFor(() -> panel.focusHelper == null, 10000);
        int taken = TestCamera.SIM.PtpSim_ObjectCount() - before;
        assertTrue(taken >= 1 && taken < shots);
    }

    /** The lens switched to MF mid-series: the next focus step fails and the series ends reporting the failure. */
    @Test
    public void seriesFailingPartWayReportsFailure() {
        int shots = openAndSetLimits(24); // 4 shots: the switch is turned well before the last step
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        startSeries();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_ObjectCount() > before, 10000);
        TestCamera.SIM.PtpSim_TurnDial(53512, 3); // the lens's AF/MF switch set to MF: the body refuses focus moves
        TestCamera.waitFor(() -> panel.focusHelper == null && TestCamera.lastMessage(panel.getActivity()) != null
                && !TestCamera.lastMessage(panel.getActivity()).startsWith("Failed to adjust focus"), 20000);
        assertTrue(TestCamera.SIM.PtpSim_ObjectCount() - before < shots);
        assertTrue(TestCamera.lastMessage(panel.getActivity()), TestCamera.lastMessage(panel.getActivity()).startsWith("Failed to complete focus stacking."));
    }

    /** A cleared shot count: Start says so and no series runs. */
    @Test
    public void clearedShotCountIsRefused() {
        openAndSetLimits(12);
        panel.shotCountField.setText("");
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        tap(R.id.start_button);
        TestCamera.waitFor(() -> TestCamera.lastMessage(panel.getActivity()) != null, 5000);
        assertEquals("Please enter a valid number of shots.", TestCamera.lastMessage(panel.getActivity()));
        assertNull(panel.focusHelper);
        assertEquals(before, TestCamera.SIM.PtpSim_ObjectCount());
    }

    @Test
    public void classicModeTakesTheShotsAsked() {
        openAndSetLimits(1);
        ((EditText) panel.getView().findViewById(R.id.classic_shots_field)).setText("3");
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        tap(R.id.classic_start);
        ProgressDialogFragment2[] shown = new ProgressDialogFragment2[1];
        TestCamera.waitFor(() -> (shown[0] = panel.focusHelper) != null, 20000);
        ProgressDialogFragment2 progress = shown[0];
        TestCamera.waitFor(() -> panel.focusHelper == null, 20000);
        assertEquals(before + 3, TestCamera.SIM.PtpSim_ObjectCount());
        assertEquals("Completed 3 of 3 shots", progress.countText.getText().toString());
    }
}
