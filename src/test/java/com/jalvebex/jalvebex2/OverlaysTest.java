/*
 * Sets overlay-text, background, histogram and grid preferences on a connected camera screen and
 * checks that the image fragment's views follow them. The text overlay is checked straight after
 * its preference write, so the fragment must react while it is running. Grid, background, level,
 * AF frame and histogram are checked after live view starts. Every write uses commit(), so each
 * value is stored before the next assertion runs.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.ImageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J20/J21: overlays set in Preferences appear on the camera screen; live view draws grid and histogram. */
@RunWith(AppTestRunner.class)
public class OverlaysTest {

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    @Test
    public void overlaysAndHistogramOnLiveView() {
        CameraActivity camera = TestCamera.connect();
        ImageFragment image = camera.cameraFragment.imageFragment;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        // The library value is what the overlay text must show once the overlay is switched on.
        prefs.edit().putString(camera.getString(R.string.pref_tag_library), "Studio 4").commit();
        prefs.edit().putBoolean(camera.getString(R.string.pref_tag_show_overlay_text), true).commit();
        assertEquals(View.VISIBLE, image.overlayText.getVisibility());
        assertEquals("Studio 4", image.overlayText.getText().toString());
        // The background points at a file that does not exist. The background view is still
        // expected to be visible, with alpha 90 applied.
        prefs.edit().putString(camera.getString(R.string.pref_tag_custom_background), "file:///nonexistent.png")
                .putInt(camera.getString(R.string.pref_tag_custom_background_alpha), 90).commit();
        prefs.edit().putBoolean(camera.getString(R.string.pref_tag_background_type), true).commit();
        prefs.edit().putBoolean(camera.getString(R.string.pref_tag_show_histogram), true)
                .putString(camera.getString(R.string.pref_grid_lines_key), "3x3").commit();

        camera.findViewById(R.id.liveViewButton).performClick();
        // The grid only appears once live view runs, so the other views are checked after this
        // wait.
        TestCamera.waitFor(() -> image.gridLines.getVisibility() == View.VISIBLE, 15000);
        // The "3x3" grid setting must give 3 columns.
        assertEquals(3, image.gridLines.columns);
        assertEquals(View.VISIBLE, image.backgroundImage.getVisibility());
        assertEquals(90, image.backgroundImage.getImageAlpha());
        // the camera's level line and its AF frame, green while it is not focusing
        TestCamera.waitFor(() -> image.levelView.getVisibility() == View.VISIBLE
                && image.afOverlay.getVisibility() == View.VISIBLE, 15000);
        // 0xFF00FF00 is opaque green in ARGB.
        assertEquals(0xFF00FF00, image.afOverlay.paint.getColor());
        assertTrue(!image.afOverlay.path.isEmpty());
        // RenderScript runs under Robolectric but counts nothing: only that the curves were set is checked
        TestCamera.waitFor(() -> image.histogram.redGraph.histogramData != null, 15000);
    }
}
