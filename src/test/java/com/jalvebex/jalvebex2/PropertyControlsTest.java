/*
 * Drives the camera screen's property buttons against the camera library's SIM hooks. Each test
 * connects, using a vendor number for Nikon or Sony bodies, and waits until a button shows the
 * camera's current value. It then opens the picker through pick or dialogFragment and polls with
 * waitFor until the camera-side value from PtpSim_GetPropertyValue and the button agree. setUp
 * resets the JVM-wide camera and bus state before each test, and tearDown stops the threads that
 * test's connection started.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.camera.ui.MaxContinuousShotsDialogFragment;
import app.camera.ui.PropertyToggleFragment;
import app.camera.ui.ShutterSpeedDialogFragment;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.PropertyButtonContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** J9: the property buttons show the camera's values; a pick in the value grid sets it on the camera. */
@RunWith(AppTestRunner.class)
public class PropertyControlsTest {

    @Before
    public void setUp() {
        // Must run before connect. It stops leftover threads, clears sticky bus events, the
        // FileProvider cache and the subscribers of earlier screens, and resets the library to
        // vendor 0.
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        // Unregisters the application from the bus, stops the capture thread and shuts down the
        // ArgUtils executors that this test's camera screen started.
        TestCamera.stopThreads();
    }

    @Test
    public void pickIsoInGridSetsCameraAndButton() {
        CameraActivity camera = TestCamera.connect();
        PropertyButtonContainer iso = camera.findViewById(R.id.isoContainer);
        // The grid is opened only after the button shows the camera's value. waitFor keeps idling
        // the main looper and throws an AssertionError after the 10000 ms timeout.
        TestCamera.waitFor(() -> "400".equals(String.valueOf(iso.getText())), 10000);
        Dialog dialog = pick(iso, "800");
        // The camera side is checked first; only then is the button expected to follow with the
        // new text.
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53507) == 0x60, 10000);
        TestCamera.waitFor(() -> "800".equals(String.valueOf(iso.getText())), 10000);
        // A successful pick must also close the grid dialog that pick returned.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void imageFormatDialogSetsRawPlusJpg() {
        CameraActivity camera = TestCamera.connect();
        PropertyButtonContainer format = camera.findViewById(R.id.imageFormatContainer);
        // The button has no property until the first read arrives, so clicking earlier would open
        // nothing useful.
        TestCamera.waitFor(() -> format.getProperty() != null, 10000);
        format.button.performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        GridView raw = ShadowDialog.getLatestDialog().findViewById(R.id.raw_format_grid_view);
        assertEquals(3, raw.getAdapter().getCount()); // none, RAW, C-RAW
        // getView builds the item view for position 1 and clicks it directly, so the grid needs no
        // layout pass.
        raw.getAdapter().getView(1, null, raw).performClick();
        // 16 << 8 | 1 is 4096 | 1 = 4097: the combined value must show high byte 16 and low byte
        // 1, first on the camera and then in the button's property.
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53536) == (16 << 8 | 1), 10000);
        TestCamera.waitFor(() -> format.getProperty().value == (16 << 8 | 1), 10000);
    }

    /** Picks the value named {@code name} in the grid dialog that a tap on the button opens. */
    private static Dialog pick(PropertyButtonContainer button, String name) {
        // Remembering the previous latest dialog lets the wait below tell the newly opened grid
        // from one an earlier pick left behind.
        Dialog before = ShadowDialog.getLatestDialog();
        button.button.performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        // Matches the adapter's item object with String.equals, so the name must match exactly,
        // e.g. "800" or "Color temp."; the first match wins.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                ((PropertyButtonContainer) grid.getAdapter().getView(i, null, grid)).button.performClick();
                return dialog;
            }
        }
        // Failing when the name is absent keeps a test from passing with nothing picked.
        throw new AssertionError(name + " is not in the grid");
    }

    /**
     * Returns the camera fragment's child fragment with the given tag once it exists and has a
     * view. The unchecked cast takes the caller's type, so a wrong type surfaces as a
     * ClassCastException at the caller.
     */
    private static <T extends Fragment> T dialogFragment(CameraActivity camera, String tag) {
        // A one-element array lets the lambda hand the found fragment out, since a captured local
        // must be effectively final.
        Fragment[] found = new Fragment[1];
        // The view check matters: callers read views inside the fragment at once, so returning it
        // before its view exists would fail.
        TestCamera.waitFor(() -> (found[0] = camera.cameraFragment.getChildFragmentManager()
                .findFragmentByTag(tag)) != null && found[0].getView() != null, 5000);
        @SuppressWarnings("unchecked")
        T fragment = (T) found[0];
        return fragment;
    }

    /**
     * Nikon Auto ISO: "Auto" in the ISO grid turns the camera's Auto ISO property on and the button
     * shows the maximum sensitivity; a tap then opens the Auto ISO switch, and off brings the ISO back.
     */
    @Test
    public void nikonAutoIsoPickAndToggle() {
        // Vendor 1 makes the library answer as a Nikon body; connect(int) also turns off the
        // workflow question dialog.
        CameraActivity camera = TestCamera.connect(1);
        PropertyButtonContainer iso = camera.findViewById(R.id.isoContainer);
        TestCamera.waitFor(() -> "400".equals(String.valueOf(iso.getText())), 10000);
        // Picking "Auto" writes no ISO value. Instead, a separate property becomes 1, and the
        // button switches to another property code showing "3200".
        pick(iso, "Auto");
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53332) == 1, 10000);
        TestCamera.waitFor(() -> iso.getProperty().propertyCode == 53429 && "3200".equals(String.valueOf(iso.getText())), 10000);

        // With Auto on, the same button opens a toggle fragment instead of the grid, found by its
        // class-name tag.
        iso.button.performClick();
        PropertyToggleFragment toggle = dialogFragment(camera, PropertyToggleFragment.class.getName());
        assertTrue(toggle.toggle.isChecked());
        // Clicking the checked switch turns it off; the button must then return to its original
        // property code.
        toggle.toggle.performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53332) == 0, 10000);
        TestCamera.waitFor(() -> iso.getProperty().propertyCode == 20495, 10000);
    }

    /** Nikon continuous drive asks for the burst length, up to what the body's buffer holds (160 shots in RAW). */
    @Test
    public void nikonContinuousDriveAsksMaxShots() {
        CameraActivity camera = TestCamera.connect(1);
        // Set before the pick so that the burst dialog computes its limit from this setting.
        TestCamera.SIM.PtpSim_TurnDial(20484, 16 << 8); // the body shoots RAW
        PropertyButtonContainer drive = camera.findViewById(R.id.driveModeContainer);
        TestCamera.waitFor(() -> drive.getProperty() != null, 10000);
        pick(drive, "Continuous");
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(20499) == 1, 10000);
        // The burst dialog is looked up by tag only after the wait above saw the continuous mode
        // reach the camera.
        MaxContinuousShotsDialogFragment shots = dialogFragment(camera, "NumberPickerDialog");
        NumberPicker picker = shots.picker;
        // 160 is the upper bound and 100 the preselected count. 30 lies in range, so setValue
        // keeps it, and OK must send exactly 30 to the camera.
        assertEquals(160, picker.getMaxValue());
        assertEquals(100, picker.getValue());
        picker.setValue(30);
        shots.getView().findViewById(R.id.max_shots_ok_button).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(20504) == 30, 10000);
    }

    /** Sony: the Sony-only button shows the camera's focus area, and a pick in its grid sets it. */
    @Test
    public void sonyFocusAreaButton() {
        CameraActivity camera = TestCamera.connect(2);
        // This container is filled only for a vendor 2 connection, where it starts out showing
        // "Wide".
        PropertyButtonContainer area = camera.findViewById(R.id.sonyContainerB);
        TestCamera.waitFor(() -> "Wide".equals(String.valueOf(area.getText())), 10000);
        pick(area, "Zone");
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53804) == 2, 10000);
        TestCamera.waitFor(() -> "Zone".equals(String.valueOf(area.getText())), 10000);
    }

    /** Sony: "Color temp." opens the Kelvin slider, which sets the temperature and follows the camera's dial. */
    @Test
    public void colourTemperatureOpensKelvinSlider() {
        CameraActivity camera = TestCamera.connect(2);
        // On this body the container carries another property, so its code is checked before the
        // grid is opened.
        PropertyButtonContainer wb = camera.findViewById(R.id.imageQualityContainer);
        TestCamera.waitFor(() -> wb.getProperty() != null && wb.getProperty().propertyCode == 20485, 10000);
        pick(wb, "Color temp.");
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(20485) == 9, 10000);
        // The Kelvin slider is a ShutterSpeedDialogFragment registered under its own tag.
        ShutterSpeedDialogFragment slider = dialogFragment(camera, "WhiteBalanceTempSlider");
        SeekBar kelvin = slider.seekBar;
        // The seek bar takes the key press only with focus. One DPAD_RIGHT step must leave the
        // camera reading 5600.
        kelvin.requestFocus();
        kelvin.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53775) == 5600, 10000);
        // A change made on the camera must flow back into the open slider's label, which shows the
        // value with a " K" suffix.
        TestCamera.SIM.PtpSim_TurnDial(53775, 6500);
        TestCamera.waitFor(() -> "6500 K".equals(String.valueOf(slider.valueText.getText())), 10000);
    }
}
