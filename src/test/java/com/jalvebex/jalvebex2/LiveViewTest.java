/*
 * Drives the camera screen of a connected test camera under Robolectric and checks that live view,
 * movie recording, touch focus, power zoom and the focus toggle reach the camera or the image
 * views. Each test opens the camera screen with TestCamera.connect() and then clicks buttons. The
 * camera answers on other threads, so most checks poll with TestCamera.waitFor and a timeout in
 * milliseconds rather than asserting right after a click. Camera-side state is read back through
 * PtpLibrary.INSTANCE or TestCamera.SIM. The helpers liveViewX and sonyFocal wrap those reads, and
 * touch builds gestures.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.ImageFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Live view, movie mode and focus mode from the camera screen's buttons after a connect. */
@RunWith(AppTestRunner.class)
public class LiveViewTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from TestCamera's reset state.
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, to stop TestCamera's threads before the
        // next test starts.
        TestCamera.stopThreads();
    }

    /** J12: the live-view button starts live view, frames reach the image view; again stops it. */
    @Test
    public void liveViewButtonShowsFramesAndStops() {
        CameraActivity activity = TestCamera.connect();
        ImageFragment image = activity.cameraFragment.imageFragment;
        View button = activity.findViewById(R.id.liveViewButton);
        button.performClick();
        // Live view counts as started only once the mode is 2 and a frame is drawn in a visible
        // view; a mode change alone is not enough.
        TestCamera.waitFor(() -> CRApplication.instance.mode == 2 && image.liveView.getDrawable() != null
                && image.liveView.getVisibility() == View.VISIBLE, 15000);
        // Keeps the first drawable and waits for a different instance, which proves that frames
        // keep arriving rather than one still image.
        Object first = image.liveView.getDrawable();
        TestCamera.waitFor(() -> image.liveView.getDrawable() != first, 5000);
        // A second click on the same button toggles live view off, which shows as mode 1.
        button.performClick();
        TestCamera.waitFor(() -> CRApplication.instance.mode == 1, 15000);
    }

    /** J15: movie mode, Capture records and stops; the movie tapped in the strip is saved from the share popup. */
    @Test
    public void movieRecordAndSave() throws Exception {
        CameraActivity activity = TestCamera.connect();
        CameraFragment fragment = activity.cameraFragment;
        activity.findViewById(R.id.movieButton).performClick();
        TestCamera.waitFor(() -> CRApplication.instance.mode == 3, 15000);
        View capture = activity.findViewById(R.id.captureButton);
        // CameraScreenTest.press drives Capture: the first press leads to mode 4, and the second
        // returns to mode 3.
        CameraScreenTest.press(capture);
        TestCamera.waitFor(() -> CRApplication.instance.mode == 4, 15000);
        CameraScreenTest.press(capture);
        // The finished movie must appear as the single item in the thumbnail strip before the
        // strip can be tapped.
        TestCamera.waitFor(() -> CRApplication.instance.mode == 3 && fragment.adapter.getItemCount() == 1, 15000);

        CameraScreenTest.tapFirstThumbnail(fragment);
        TestCamera.waitFor(() -> fragment.selectedObject != null && CRApplication.instance.mode == 1, 15000);
        // Tapping the thumbnail must select an object and bring the mode back to 1, and that
        // object must be the movie.
        assertTrue(fragment.selectedObject.isMovie());

        shadowOf(activity).clickMenuItem(R.id.action_transfer);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.local_movie).performClick();
        // Robolectric shows no permission dialog, so the test grants whatever the fragment asked
        // for and delivers the result itself with request code 321.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        fragment.onRequestPermissionsResult(321, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // The copy is expected under the public Pictures directory, in a JalveBex folder, under
        // the object's own name.
        File saved = new File(Environment.getExternalStoragePublicDirectory("Pictures"),
                "JalveBex/" + fragment.selectedObject.getName());
        long size = fragment.selectedObject.getStruct().objectCompressedSize;
        // A file length equal to the camera's reported compressed size is taken to mean the save
        // is complete.
        TestCamera.waitFor(() -> saved.length() == size, 15000);
    }

    /** J12 from J15: live view asked for in movie mode stops movie mode, then starts. */
    @Test
    public void liveViewFromMovieModeStartsOnceMovieModeStops() {
        CameraActivity activity = TestCamera.connect();
        activity.findViewById(R.id.movieButton).performClick();
        TestCamera.waitFor(() -> CRApplication.instance.mode == 3, 15000);
        // Live view is requested while the mode is 3. The wait for mode 2 covers both leaving
        // movie mode and then starting live view.
        activity.findViewById(R.id.liveViewButton).performClick();
        TestCamera.waitFor(() -> CRApplication.instance.mode == 2, 15000);
    }

    /** J13: in live view a tap focuses there, a double tap magnifies, an arrow button nudges the area. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void touchFocusMagnifyAndNudge() {
        CameraActivity activity = TestCamera.connect();
        ImageFragment image = activity.cameraFragment.imageFragment;
        activity.findViewById(R.id.liveViewButton).performClick();
        // The wait also requires a laid-out width, because the tap position below is computed from
        // the view's size and matrix.
        TestCamera.waitFor(() -> image.liveView.getDrawable() != null && image.liveView.getWidth() > 0, 15000);
        float[] m = new float[9];
        image.liveView.getImageMatrix().getValues(m);
        // m[2] is the image matrix's x translation and m[0] its x scale, so x lies a quarter of
        // the way across the drawn frame. For example, translation 100, intrinsic width 640 and
        // scale 2 give 100 + 640 * 2 * 0.25 = 420.
        float x = m[2] + image.liveView.getDrawable().getIntrinsicWidth() * m[0] * 0.25f;
        float y = image.liveView.getHeight() * 0.5f;
        // Equal from and to x make a tap with no movement.
        touch(image.liveView, x, x, y);
        // Idling past the double-tap timeout lets the pending tap be confirmed as a single tap,
        // which should move the area's x position below 0.45.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
        TestCamera.waitFor(() -> liveViewX() < 0.45f, 10000);

        // Two taps 100 ms apart fall inside the double-tap timeout, so they count as a double tap.
        // The zoom level read back should then be 100.
        touch(image.liveView, x, x, y);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        touch(image.liveView, x, x, y);
        TestCamera.waitFor(() -> PtpLibrary.INSTANCE.PtpGenericInterface_GetLiveViewZoomLevel((byte) 1) == 100, 10000);

        // Only a change in x is checked, not its direction.
        float before = liveViewX();
        image.prevButton.performClick();
        TestCamera.waitFor(() -> liveViewX() != before, 10000);
    }

    /** J14: the Canon power-zoom bar in live view starts where the lens is and drives it to the bar's position, in and out. */
    @Test
    public void powerZoomBarMovesLens() {
        CameraActivity activity = TestCamera.connect();
        ImageFragment image = activity.cameraFragment.imageFragment;
        activity.findViewById(R.id.liveViewButton).performClick();
        // The zoom layout must be visible and the seek bar laid out, since the drags below are
        // placed as fractions of its width.
        TestCamera.waitFor(() -> image.canonZoomLayout.getVisibility() == View.VISIBLE
                && image.zoomSeekBar.getWidth() > 0, 15000);
        SeekBar bar = image.zoomSeekBar;
        // The bar must start at the simulator's current value of property 53333.
        assertEquals(TestCamera.SIM.PtpSim_GetPropertyValue(53333), bar.getProgress());
        // Dragging from 20% to 80% of the width raises the progress, and the camera property must
        // then reach that progress.
        touch(bar, bar.getWidth() * 0.2f, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
        int in = bar.getProgress();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53333) == in, 10000);
        // The reverse drag must lower the progress below the earlier value, and the property must
        // follow it down.
        touch(bar, bar.getWidth() * 0.8f, bar.getWidth() * 0.2f, bar.getHeight() / 2f);
        int out = bar.getProgress();
        assertTrue(out < in);
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53333) == out, 10000);
    }

    /** J14: on a Sony body the zoom-in button drives the lens while held, and the zoom bar shows where it is. */
    @Test
    public void sonyZoomButtonMovesLens() {
        // connect(2) opens a camera whose live view shows sonyZoomLayout instead of the default
        // layout.
        CameraActivity activity = TestCamera.connect(2);
        ImageFragment image = activity.cameraFragment.imageFragment;
        activity.findViewById(R.id.liveViewButton).performClick();
        TestCamera.waitFor(() -> image.sonyZoomLayout.getVisibility() == View.VISIBLE, 15000);
        // Holding zoom-in must raise the focal length read from the library above 50, and the zoom
        // bar image must then be drawn.
        CameraScreenTest.press(image.zoomInButton);
        TestCamera.waitFor(() -> sonyFocal() > 50, 10000);
        TestCamera.waitFor(() -> image.zoomBarView.getDrawable() != null, 10000);
    }

    /**
     * The library fills a one-element ShortBuffer, and index 0 holds the focal length.
     */
    private static int sonyFocal() {
        java.nio.ShortBuffer mm = java.nio.ShortBuffer.allocate(1);
        PtpLibrary.INSTANCE.PtpFujiInterface_GetLensFocalLength(mm);
        return mm.get(0);
    }

    /** J16: the focus button switches the lens between AF and MF; the mirror-up setting reaches a Canon body. */
    @Test
    public void focusToggleAndMirrorUp() {
        CameraActivity activity = TestCamera.connect();
        View focus = activity.findViewById(R.id.focusStackButton);
        // Each click flips property 53512: to 3 first, then to any other value.
        focus.performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53512) == 3, 10000);
        focus.performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(53512) != 3, 10000);

        // commit() writes synchronously, so the preference is stored before the wait for mirror-up
        // starts.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.preference_mirror_up_key), true).commit();
        TestCamera.waitFor(() -> PtpLibrary.INSTANCE.PtpGenericInterface_IsMirrorUp() > 0, 10000);
    }

    /**
     * Only the first of the four buffers is read back; the other three are scratch buffers the
     * call requires.
     */
    private static float liveViewX() {
        FloatBuffer x = FloatBuffer.allocate(1);
        PtpLibrary.INSTANCE.PtpFujiInterface_GetLiveViewPosition(x, FloatBuffer.allocate(1),
                FloatBuffer.allocate(1), FloatBuffer.allocate(1));
        return x.get(0);
    }

    /**
     * Sends down, move and up with one downTime and event times 10 ms apart. Equal fromX and toX
     * make a tap, and different values make a horizontal drag at height y.
     */
    private static void touch(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
