/*
 * Opens the preference screens from the connection, camera and viewer screens and runs the actions
 * on them against the test camera. Results are checked through shared preferences, dialogs, the
 * message fragment and the simulator. The static helpers are also used by other tests:
 * fromConnectionScreen and fromCameraScreen click an entry point, and open builds the activity
 * from the intent that click started. screen idles the main looper so pending fragment work has
 * run, and sub relies on that and on executePendingTransactions to return the sub-screen it just
 * opened.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.FirmwareStartedEvent;
import app.camera.tasks.CameraUtils;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.ImageOnlyFragment;
import com.jalvebex.jalvebex2.gui.JalveBexPreferencesActivity;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import events.ConnectionStateEvent;

import settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J31: the preference screens and the actions run from them. */
@RunWith(AppTestRunner.class)
public class PreferencesTest {

    @Before
    public void setUp() { TestCamera.reset(); }

    @After
    public void tearDown() { TestCamera.stopThreads(); }

    static JalveBexPreferencesActivity fromConnectionScreen() {
        TestCamera.startApp().findViewById(R.id.preferences_button).performClick();
        return open();
    }

    static JalveBexPreferencesActivity fromCameraScreen(CameraActivity camera) {
        shadowOf(camera).clickMenuItem(R.id.action_settings);
        return open();
    }

    /**
     * The click only records the started intent. Asserting that intent here makes a missing start
     * fail clearly rather than as a null later.
     */
    static JalveBexPreferencesActivity open() {
        Intent intent = TestCamera.startedActivity(JalveBexPreferencesActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(JalveBexPreferencesActivity.class, intent).setup().get();
    }

    static PreferenceFragmentCompat screen(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // The shown screen is whichever fragment sits in android.R.id.content, so after a
        // sub-screen is pushed the same lookup returns the sub-screen.
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static PreferenceFragmentCompat sub(FragmentActivity a, String key) {
        screen(a).findPreference(key).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        return screen(a);
    }

    /**
     * The preference is looked up by the string that the resource id resolves to.
     */
    static void click(PreferenceFragmentCompat f, int key) {
        f.findPreference(f.getString(key)).performClick();
    }

    /**
     * Reads the stored boolean for a key resource; an unset key counts as false.
     */
    static boolean flag(int key) {
        return PreferenceManager.getDefaultSharedPreferences(CRApplication.instance).getBoolean(CRApplication.instance.getString(key), false);
    }

    /** Types an address into the main screen's e-mail preference and confirms it. */
    static void enterEmail(PreferenceFragmentCompat main, String address) {
        main.findPreference(main.getString(R.string.notification_email)).performClick();
        // The dialog's custom container is expected to hold the text field as its first child.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) edit.findViewById(R.id.custom)).getChildAt(0)).setText(address);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed value be stored before callers read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest message the app showed on this screen. */
    static String message(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // Returns null while no MessageDialog fragment exists, which is what callers poll on.
        return f == null ? null : f.getArguments().getString("message");
    }

    @Test
    public void openedFromViewer() {
        ImageOnlyFragment viewer = ImageViewerTest.openViewer(CardContentsTest.openCameraCard(), 0);
        shadowOf(viewer.getActivity()).clickMenuItem(R.id.action_settings);
        // Settings opened from the image viewer must show the main screen, which offers the system
        // sub-screen.
        assertNotNull(screen(open()).findPreference("systemScreen"));
    }

    @Test
    public void systemScreenClearsCacheAndFormatsBoxCard() throws Exception {
        JalveBexPreferencesActivity a = fromConnectionScreen();
        PreferenceFragmentCompat system = sub(a, "systemScreen");
        File cache = CameraUtils.getCacheDir(true);
        File cached = new File(cache, "IMG_0001.JPG");
        new FileOutputStream(cached).close();
        // A file is placed in the cache and the library's cache location is pointed elsewhere.
        // Clearing history must delete the file and set the location back to the cache directory.
        PtpLibrary.INSTANCE.PtpCache_SetCacheLocation(new File(cache.getParentFile(), "elsewhere").getPath(), null);
        click(system, R.string.pref_systemClearHistoryPreference);
        TestCamera.waitFor(() -> !cached.exists() && cache.getPath().equals(TestCamera.SIM.PtpSim_CacheLocation()), 10000);

        // The count is first checked to be above zero, so its drop to zero after the confirmed
        // action shows a real change.
        assertTrue(TestCamera.SIM.PtpSim_SdFileCount() > 0);
        click(system, R.string.pref_systemPreferredDatePreference);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_SdFileCount() == 0, 10000);
    }

    /** Not connected: the battery report asks for a connection, the sharing switch sends nothing. */
    @Test
    public void notConnected() {
        JalveBexPreferencesActivity a = fromConnectionScreen();
        // Without a connection, this item must answer with a message asking for one.
        click(sub(a, "systemScreen"), R.string.pref_systemStopLiveViewPreference);
        TestCamera.waitFor(() -> message(a) != null, 10000);
        assertEquals("Must be connected to get battery info.", message(a));
        // Going back to the main screen is needed before sub can find the transfer screen item.
        a.getSupportFragmentManager().popBackStackImmediate();
        PreferenceFragmentCompat transfer = sub(a, "transferScreen");
        click(transfer, R.string.prefKeyAutoShare);
        click(transfer, R.string.pref_sharingFTPTestSettingsPreference);
        shadowOf(Looper.getMainLooper()).idle();
        // The lowest bit of the simulator's box flags must stay clear, because nothing was sent
        // while disconnected.
        assertEquals(0, TestCamera.SIM.PtpSim_BoxFlags() & 1);
    }

    @Test
    public void cameraScreenBatterySharingAndAutoCopy() {
        CameraActivity camera = TestCamera.connect();
        // Live view runs before settings open, so the items act on a connected camera in that
        // mode.
        camera.findViewById(R.id.liveViewButton).performClick();
        TestCamera.waitFor(() -> CRApplication.instance.mode == 2, 15000);
        JalveBexPreferencesActivity a = fromCameraScreen(camera);
        click(sub(a, "systemScreen"), R.string.pref_systemStopLiveViewPreference);
        TestCamera.waitFor(() -> message(a) != null, 10000);
        // The message text is passed to the assertion so that a failure shows what was actually
        // reported.
        assertTrue(message(a), message(a).contains("Remaining Percentage: 80 %"));
        a.getSupportFragmentManager().popBackStackImmediate();

        PreferenceFragmentCompat transfer = sub(a, "transferScreen");
        click(transfer, R.string.prefKeyAutoShare);
        click(transfer, R.string.pref_sharingFTPTestSettingsPreference);
        click(transfer, R.string.sync_liveview_image_key);
        click(transfer, R.string.pref_sharingForcePassiveFTPPreference);
        click(transfer, R.string.jalveBex_isNeverGrantedExternalStoragePermission);
        click(transfer, R.string.pref_sharingFTPAdjustTimeFromCameraPreference);
        click(transfer, R.string.preference_auto_copy_images_to_sdcard_key);
        // After the seven clicks, the combined flags must equal 15, which means the four lowest
        // bits are set.
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_BoxFlags() == 15, 10000);
    }

    /**
     * Only Nikon and Fuji have a host mode: the main screen offers the connection mode to them alone,
     * and client mode switches a camera in host mode back out of it.
     */
    @Test
    public void connectionAndClientModeOnCamerasWithHostMode() {
        // Before any connection, the main screen offers no connection-mode item.
        assertNull(screen(fromConnectionScreen()).findPreference(
                CRApplication.instance.getString(R.string.pref_configurationConnectionModeTogglePreference)));
        // connect(1) opens a camera for which PtpNikonInterface_IsHostMode is read back below.
        CameraActivity camera = TestCamera.connect(1);
        JalveBexPreferencesActivity a = fromCameraScreen(camera);
        click(screen(a), R.string.pref_configurationConnectionModeTogglePreference);
        TestCamera.waitFor(() -> PtpLibrary.INSTANCE.PtpNikonInterface_IsHostMode() > 0, 10000);
        // The client-mode item must take the camera out of host mode and also store its own flag
        // as true.
        click(sub(a, "controlsScreen"), R.string.pref_controlsClientModePreference);
        TestCamera.waitFor(() -> PtpLibrary.INSTANCE.PtpNikonInterface_IsHostMode() == 0, 10000);
        assertTrue(flag(R.string.pref_controlsClientModePreference));
    }

    @Test
    public void textOverlayImageOpacityAndSaveAndClose() throws Exception {
        JalveBexPreferencesActivity a = fromConnectionScreen();
        // The confirmed address must be stored under the e-mail key.
        enterEmail(screen(a), "me@example.com");
        assertEquals("me@example.com", PreferenceManager.getDefaultSharedPreferences(a)
                .getString(a.getString(R.string.notification_email), null));

        PreferenceFragmentCompat overlays = sub(a, "overlaysScreen");
        // The click starts an activity for a result. The test writes a 100x80 PNG and returns its
        // file URI as the picked image.
        click(overlays, R.string.pref_systemImageOverlaysPickImagePreference);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked image must be copied into the app's files directory, and its path stored in
        // the preference.
        File overlay = new File(a.getFilesDir(), "imageOverlay.png");
        TestCamera.waitFor(() -> overlay.exists() && PreferenceManager.getDefaultSharedPreferences(a)
                .getString(a.getString(R.string.pref_systemImageOverlaysPickImagePreference), "").contains("imageOverlay.png"), 10000);

        RecyclerView list = overlays.getListView();
        // The preference list is measured and laid out by hand at 1080x5000, so that enough rows
        // get views for the opacity seek bar to be found.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        SeekBar seek = list.findViewById(R.id.preferenceOpacitySeekbar);
        seek.setProgress(200);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener directly;
        // the value 200 must then be stored as the background alpha.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(200, PreferenceManager.getDefaultSharedPreferences(a).getInt(a.getString(R.string.pref_tag_custom_background_alpha), 0));
        a.getSupportFragmentManager().popBackStackImmediate();
        // Back on the main screen, save-and-close must finish the activity.
        click(screen(a), R.string.pref_systemSaveAndClose);
        assertTrue(a.isFinishing());
    }

    /** Controls: a number field the user clears (kept as "") reads back as its default instead of failing. */
    @Test
    public void clearedNumberFieldsReadAsDefault() {
        JalveBexPreferencesActivity a = fromConnectionScreen();
        PreferenceFragmentCompat controls = sub(a, "controlsScreen");
        for (String key : new String[] {"pref_panorama_delay_seconds", "pref_panorama_mode"}) {
            controls.findPreference(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(android.R.id.edit)).setText("");
            edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString(key, null));
        }
        // Reading the cleared values must fall back to the defaults 1.0 and 0 instead of failing.
        assertEquals(1.0f, AppSettings.getPanoramaDelay(), 0);
        assertEquals(0, AppSettings.getPanoramaMode());
    }

    /** During a firmware update only code 4 closes the screen; a loss while in the background closes it on return. */
    @Test
    public void closesOnConnectionEvents() {
        JalveBexPreferencesActivity a = fromConnectionScreen();
        EventBus.getDefault().post(new FirmwareStartedEvent());
        // Once a firmware update has started, state 2 must leave the screen open.
        EventBus.getDefault().postSticky(new ConnectionStateEvent(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        EventBus.getDefault().postSticky(new ConnectionStateEvent(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Sticky events are removed, so the earlier states do not reach the second activity below.
        EventBus.getDefault().removeAllStickyEvents();

        TestCamera.startApp().findViewById(R.id.preferences_button).performClick();
        ActivityController<JalveBexPreferencesActivity> c = Robolectric.buildActivity(JalveBexPreferencesActivity.class,
                TestCamera.startedActivity(JalveBexPreferencesActivity.class)).setup();
        // The event is posted while the activity is stopped, and it must finish only after it
        // comes back through start and resume.
        c.pause().stop();
        EventBus.getDefault().postSticky(new ConnectionStateEvent(1));
        c.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }
}
