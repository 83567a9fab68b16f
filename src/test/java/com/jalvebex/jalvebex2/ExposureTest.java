/*
 * Checks that the exposure controls on the camera screen reach the simulated camera. A button
 * click opens the exposure dialog, and a D-pad press moves one slider by a single notch. The test
 * then polls the simulator's property until it holds the new value. The Canon case also turns the
 * mode dial, showing that which slider is enabled follows the camera's mode. The Sony case uses
 * the step button in a property container's dialog instead of a slider.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.ExposureCompensationFragment;
import com.jalvebex.jalvebex2.gui.PropertiesFragment;
import com.jalvebex.jalvebex2.gui.PropertyButtonContainer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** J10: the EV strip opens the exposure dialog; its sliders set compensation and bracketing on the camera. */
@RunWith(AppTestRunner.class)
public class ExposureTest {

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /**
     * Focus comes first so the key event goes to this bar. One right press moves it by exactly one
     * notch.
     */
    private static void step(SeekBar bar) {
        bar.requestFocus();
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private static Dialog openExposureDialog(CameraActivity camera) {
        // Remembers the current dialog so the wait can tell a newly opened dialog from one left
        // over earlier in the test.
        Dialog before = ShadowDialog.getLatestDialog();
        camera.findViewById(R.id.sub_exp_prop_button).performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void slidersSetBracketingAndCompensationOutsideManual() {
        CameraActivity camera = TestCamera.connect(); // Canon in M: compensation cannot be set
        PropertiesFragment properties = (PropertiesFragment) camera.cameraFragment.getChildFragmentManager()
                .findFragmentById(R.id.propertiesFragment);
        ExposureCompensationFragment strip = properties.exposureFragment;
        TestCamera.waitFor(() -> strip.propertyButton.isShown(), 10000);
        Dialog dialog = openExposureDialog(camera);
        SeekBar bracket = dialog.findViewById(R.id.exposure_bracket_seekbar);
        // The bracket slider is enabled only once the camera's values arrive, while compensation
        // stays disabled in this mode.
        TestCamera.waitFor(() -> bracket.isEnabled(), 5000);
        assertFalse(((SeekBar) dialog.findViewById(R.id.exposure_compensation_seekbar)).isEnabled());
        step(bracket);
        // One notch puts the property at 3, which the label is expected to show as ±0.3 EV.
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53721) == 3, 5000);
        assertEquals("Exposure bracketing: \u00b10.3 EV",
                ((TextView) dialog.findViewById(R.id.exposure_bracket_label)).getText().toString());
        // Closed before the dial turns, so the next openExposureDialog sees a different dialog.
        dialog.cancel();

        TestCamera.SIM.PtpSim_TurnDial(53509, 2); // Av on the camera's dial
        // Waits until the app has read the new mode before expecting the strip to change.
        TestCamera.waitFor(() -> properties.exposureContainer.getProperty().value == 2, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the metered level (M only) lets go of the strip
        // With compensation settable, the strip is expected to show three stops.
        TestCamera.waitFor(() -> strip.exposureStops.size() == 3, 5000); // the camera screen's strip follows
        dialog = openExposureDialog(camera);
        SeekBar compensation = dialog.findViewById(R.id.exposure_compensation_seekbar);
        TestCamera.waitFor(() -> compensation.isEnabled(), 5000);
        step(compensation);
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53508) == 3, 5000);
        // A property value of 3 is expected to centre the strip on one third of a stop, within
        // 0.01.
        TestCamera.waitFor(() -> Math.abs(strip.centerExposure - 1 / 3f) < 0.01, 5000);
    }

    @Test
    public void sonyStepDialogIncrementsCompensation() {
        // The simulator is reset and announced for a Sony body before the app connects.
        TestCamera.SIM.PtpSim_Reset(2);
        TestCamera.announceBox();
        TestCamera.SIM.PtpSim_SetSonyBasicControls(1);
        TestCamera.SIM.PtpSim_TurnDial(20494, 2); // Av
        CameraActivity camera = TestCamera.connect();
        PropertyButtonContainer ec = camera.findViewById(R.id.sonyContainerA);
        TestCamera.waitFor(() -> ec.getProperty() != null, 10000);
        ec.button.performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_step).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(20496) == 3, 5000);
        // Both the camera and the container's button must reach the stepped value.
        TestCamera.waitFor(() -> ec.getProperty().value == 3, 5000); // and the button follows
    }
}
