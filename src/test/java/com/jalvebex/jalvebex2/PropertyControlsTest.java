package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.SeekBar;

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
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    @Test
    public void pickIsoInGridSetsCameraAndButton() {
        CameraActivity camera = TestCamera.connect();
        PropertyButtonContainer iso = camera.findViewById(R.id.isoContainer);
        TestCamera.waitFor(() -> "400".equals(String.valueOf(iso.getText())), 10000);
        iso.button.performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        int pos = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("800".equals(grid.getAdapter().getItem(i))) pos = i;
        }
        ((PropertyButtonContainer) grid.getAdapter().getView(pos, null, grid)).button.performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53507) == 0x60, 10000);
        TestCamera.waitFor(() -> "800".equals(String.valueOf(iso.getText())), 10000);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void imageFormatDialogSetsRawPlusJpg() {
        CameraActivity camera = TestCamera.connect();
        PropertyButtonContainer format = camera.findViewById(R.id.imageFormatContainer);
        TestCamera.waitFor(() -> format.getProperty() != null, 10000);
        format.button.performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        GridView raw = ShadowDialog.getLatestDialog().findViewById(R.id.raw_format_grid_view);
        assertEquals(3, raw.getAdapter().getCount()); // none, RAW, C-RAW
        raw.getAdapter().getView(1, null, raw).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53536) == (16 << 8 | 1), 10000);
        TestCamera.waitFor(() -> format.getProperty().value == (16 << 8 | 1), 10000);
    }

    @Test
    public void colourTemperatureOpensKelvinSlider() {
        CameraActivity camera = TestCamera.connect();
        PropertyButtonContainer wb = camera.findViewById(R.id.imageQualityContainer);
        TestCamera.waitFor(() -> wb.getProperty() != null && wb.getProperty().propertyCode == 53513, 10000);
        wb.button.performClick();
        TestCamera.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        ((PropertyButtonContainer) grid.getAdapter().getView(7, null, grid)).button.performClick(); // "Color temp."
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53513) == 9, 10000);
        SeekBar kelvin = ((ShutterSpeedDialogFragment) camera.cameraFragment.getChildFragmentManager()
                .findFragmentByTag("WhiteBalanceTempSlider")).seekBar;
        kelvin.requestFocus();
        kelvin.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53514) == 5600, 10000);
    }
}
