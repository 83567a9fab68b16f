package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.camera.ui.ItemViewHolder;
import app.camera.ui.MessageDialogFragment;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.ImageFragment;
import com.jalvebex.jalvebex2.gui.PropertiesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The camera screen after a connect: status area, session, polling, thumbnails, shutter. */
@RunWith(AppTestRunner.class)
public class CameraScreenTest {

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /** J6: camera name, battery, shots and box SD in the status area; Back asks and Close ends the session. */
    @Test
    public void sessionScreenShowsStatusAndBackClosesSession() {
        CameraActivity activity = TestCamera.connect();
        CameraFragment fragment = activity.cameraFragment;
        TestCamera.waitFor(() -> fragment.shotsText.getText().length() > 0
                && fragment.sdCardText.getText().length() > 0, 10000);
        assertEquals("R", fragment.cameraNameText.getText().toString());
        assertEquals("Shots: 4090", fragment.shotsText.getText().toString());
        assertEquals("80%", fragment.batteryStateText.getText().toString());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(activity::isFinishing, 10000);
    }

    /** J7, J8, J11: Capture takes a shot, its thumbnail reaches the strip; a tap shows it with EXIF. */
    @Test
    public void captureAddsThumbnailAndTapShowsImageWithExif() {
        CameraActivity activity = TestCamera.connect();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pref_tag_show_exif), true).commit();
        CameraFragment fragment = activity.cameraFragment;
        press(activity.findViewById(R.id.captureButton));
        TestCamera.waitFor(() -> fragment.adapter.getItemCount() == 1, 15000);

        tapFirstThumbnail(fragment);
        ImageFragment image = fragment.imageFragment;
        TestCamera.waitFor(() -> image.mainImage.getVisibility() == View.VISIBLE && fragment.selectedObject != null
                && image.exif.isoText.getText().length() > 0, 15000);
        assertEquals("ISO400", image.exif.isoText.getText().toString());
    }

    /** J6: a reconnect to the same camera offers the previous session; Load Session brings its shots back. */
    @Test
    public void reconnectLoadsPreviousSession() {
        CameraFragment first = TestCamera.connect().cameraFragment;
        press(first.getActivity().findViewById(R.id.captureButton));
        TestCamera.waitFor(() -> first.adapter.getItemCount() == 1, 15000);
        TestCamera.closeCameraScreen();
        TestCamera.stopThreads();

        CameraFragment second = TestCamera.connect().cameraFragment;
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream() // tasks show framework ones
                .filter(d -> d instanceof AlertDialog).reduce((a, b) -> b).get();
        assertEquals("Would you like to load the previous session?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> second.adapter.getItemCount() == 1, 15000);
    }

    /** J7: a dial turned on the camera reaches the property button through the event poller. */
    @Test
    public void cameraDialChangeShowsOnScreen() {
        CameraActivity activity = TestCamera.connect();
        PropertiesFragment properties = (PropertiesFragment) activity.cameraFragment.getChildFragmentManager()
                .findFragmentById(R.id.propertiesFragment);
        TestCamera.SIM.PtpSim_TurnDial(53507, 0x68);
        TestCamera.waitFor(() -> properties.isoContainer.getProperty() != null
                && properties.isoContainer.getProperty().value == 0x68, 10000);
        assertEquals("1600", properties.isoContainer.getText().toString());
    }

    /** J11: in bulb mode Capture opens the shutter (timer on the button); pressing again closes it and takes the shot;
     * a camera without bulb over USB refuses it. */
    @Test
    public void bulbCaptureStartsAndStops() {
        CameraActivity activity = TestCamera.connect();
        TestCamera.SIM.PtpSim_TurnDial(53509, 4);
        TextView capture = activity.findViewById(R.id.captureButton);
        press(capture);
        TestCamera.waitFor(() -> "00:00".contentEquals(capture.getText()), 10000);
        assertEquals(4, TestCamera.SIM.PtpSim_ObjectCount());
        press(capture);
        TestCamera.waitFor(() -> "Capture".contentEquals(capture.getText()), 10000);
        assertEquals(5, TestCamera.SIM.PtpSim_ObjectCount());
        TestCamera.SIM.PtpSim_SetBulbAvailable(0); // no bulb over USB: refused, no exposure
        press(capture);
        TestCamera.waitFor(() -> messageShown(activity, "Camera does not support bulb mode capture"), 10000);
        assertEquals(5, TestCamera.SIM.PtpSim_ObjectCount());
    }

    /** J16: a Fuji connect with skip-RAW on sets the box flag; a RAW+JPG shot puts only the JPG on the card. */
    @Test
    public void fujiSkipRawLeavesOnlyJpg() {
        TestCamera.SIM.PtpSim_Reset(3);
        TestCamera.announceBox();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.settings_show_workflow_dialog), false) // workflow answered "auto" before
                .putBoolean(app.getString(R.string.pref_configurationConnectionModeTogglePreference), true)
                .putBoolean(app.getString(R.string.preference_skip_raws_for_fuji_key), true).commit();
        CameraActivity activity = TestCamera.connect();
        TestCamera.SIM.PtpSim_TurnDial(PtpLibrary.INSTANCE.PtpGetImageFormatPropertyCode(), 16 << 8 | 1); // RAW+JPG
        int before = TestCamera.SIM.PtpSim_ObjectCount();
        press(activity.findViewById(R.id.captureButton));
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_ObjectCount() > before, 15000); // RAW and JPG land at once
        assertEquals(before + 1, TestCamera.SIM.PtpSim_ObjectCount());
    }

    /** J8: a shot tapped while the camera is busy (bulb open) is downloaded once the exposure ends. */
    @Test
    public void tapWhileCameraBusyDownloadsWhenFree() {
        CameraActivity activity = TestCamera.connect();
        CameraFragment fragment = activity.cameraFragment;
        TextView capture = activity.findViewById(R.id.captureButton);
        press(capture);
        TestCamera.waitFor(() -> fragment.adapter.getItemCount() == 1, 15000);
        TestCamera.SIM.PtpSim_TurnDial(53509, 4);
        press(capture);
        TestCamera.waitFor(() -> "00:00".contentEquals(capture.getText()), 10000);

        tapFirstThumbnail(fragment);
        long until = System.currentTimeMillis() + 1000; // the download retries meanwhile
        TestCamera.waitFor(() -> System.currentTimeMillis() > until, 2000);
        assertNull(fragment.selectedObject);
        PtpLibrary.INSTANCE.PtpGenericInterface_StopBulb(); // the exposure ends on the camera
        TestCamera.waitFor(() -> fragment.selectedObject != null, 15000);
    }

    /** J7: the box reports its SD card taken out (the status area empties) and put back (message) through the OOB reader. */
    @Test
    public void boxSdCardOutAndInReachScreen() {
        CameraActivity activity = TestCamera.connect();
        CameraFragment fragment = activity.cameraFragment;
        TestCamera.waitFor(() -> fragment.sdCardText.getText().length() > 0, 10000);
        TestCamera.SIM.PtpSim_SetSdInserted(0);
        TestCamera.waitFor(() -> fragment.sdCardText.getText().length() == 0 && fragment.sdCardIcon.getAlpha() == 0.5f, 10000);
        TestCamera.SIM.PtpSim_SetSdInserted(1);
        TestCamera.waitFor(() -> messageShown(activity, "SD Card inserted into the JalveBex"), 10000);
        TestCamera.cameraController.pause().resume(); // back on the screen, the card's space is read again
        TestCamera.waitFor(() -> fragment.sdCardText.getText().length() > 0 && fragment.sdCardIcon.getAlpha() == 1f, 10000);
    }

    /** Camera screen strip selection follows the camera: a shot rated on the body, off screen, is scrolled to and selected. */
    @Test
    @Config(qualifiers = "w100dp") // one thumbnail wide: the second shot is off screen
    public void stripSelectionFollowsShotReportedByCamera() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit() // default "Off" skips the sync
                .putString(app.getString(R.string.preference_default_photo_download_mode_key), "Camera").commit();
        CameraFragment fragment = TestCamera.connect().cameraFragment;
        for (int shots = 1; shots <= 2; shots++) {
            int count = shots;
            press(fragment.getActivity().findViewById(R.id.captureButton));
            TestCamera.waitFor(() -> fragment.adapter.getItemCount() == count, 15000);
        }
        fragment.recyclerView.scrollToPosition(0);
        TestCamera.waitFor(() -> true, 0);
        assertNull(fragment.recyclerView.findViewHolderForAdapterPosition(1));
        ObjectInfo last = (ObjectInfo) ((Pair<?, ?>) fragment.adapter.items.get(1)).first;
        PtpLibrary.INSTANCE.PtpGenericInterface_SetRating(last.objectId, 3); // rated on the camera body
        TestCamera.waitFor(() -> last.equals(fragment.selectedObject), 15000);
    }

    private static boolean messageShown(CameraActivity activity, String text) {
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialogFragment
                && f.getArguments().getString("message").startsWith(text));
    }

    /** The strip lays out its first thumbnail, which is tapped. */
    static void tapFirstThumbnail(CameraFragment fragment) {
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 800, 120);
        ((ItemViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0)).notifyTapped();
    }

    /** A finger down and up on the view. */
    static void press(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TestCamera.waitFor(() -> true, 0);
    }
}
