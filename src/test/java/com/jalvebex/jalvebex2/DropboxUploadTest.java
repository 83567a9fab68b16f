package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.test.platform.app.InstrumentationRegistry;

import app.callbacks.DurationCallback;
import app.camera.ui.ProgressDialogFragment3;
import app.share.ImageTransfer;

import com.dropbox.core.android.AuthActivity;
import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.JalveBexPreferencesActivity;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import dropboxstandin.DropboxStandIn;
import dropboxstandin.SignIn;

import settings.AppSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J26: linking Dropbox from the share popup and the chunked upload to the chosen folder, on the Dropbox stand-in. */
@RunWith(AppTestRunner.class)
public class DropboxUploadTest {
    private DropboxStandIn dropbox;
    private SharedPreferences prefs;
    /**
     * Shares the FTP test's collector. It is registered in setUp and unregistered in tearDown, so
     * its texts and progress hold only what this test posted.
     */
    private final FtpUploadTest.Messages messages = new FtpUploadTest.Messages();

    @Before
    public void setUp() throws Exception {
        TestCamera.reset();
        dropbox = new DropboxStandIn();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("pref_dropbox_api_host", dropbox.host())
                .putString("pref_dropbox_content_host", dropbox.host())
                .putString("pref_dropbox_web_host", dropbox.host())
                .putString("pref_dropbox_notify_host", dropbox.host()).commit();
        EventBus.getDefault().register(messages);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(messages);
        TestCamera.stopThreads();
        dropbox.close();
        // These are statics that outlive a single test in the same process. Resetting them stops a
        // sign-in result, a pending path or a cached client from one test from changing how the
        // next one links.
        AuthActivity.result = null;
        ImageTransfer.INSTANCE.authPending = false;
        ImageTransfer.pendingPath = null;
        AppSettings.dropboxClient = null;
    }

    /**
     * Not linked: the popup's Dropbox entry opens the sign-in, and the upload waits for it. The shot is a RAW
     * (the upload sends whole 64 KB chunks and refuses smaller files).
     */
    private File shareUnlinked(CameraActivity activity) {
        // Set on the simulated camera before the shot is taken, so the new shot is the RAW this
        // helper needs.
        TestCamera.SIM.PtpSim_TurnDial(PtpLibrary.INSTANCE.PtpGetImageFormatPropertyCode(), 16 << 8);
        CameraFragment fragment = SharingTest.showNewShot(activity);
        SharingTest.share(activity, R.id.dropbox_transfer);
        Intent signIn;
        // Started activities are drained in order until the Dropbox AuthActivity shows up. If the
        // queue runs dry first, assertNotNull fails the test instead of looping on null.
        do {
            signIn = TestCamera.nextStartedActivity();
            assertNotNull("sign-in not started", signIn);
        } while (!AuthActivity.class.getName().equals(signIn.getComponent().getClassName()));
        // Nothing may reach the service before sign-in completes.
        assertTrue(dropbox.files.isEmpty());
        return new File(fragment.selectedFilePath);
    }

    /** The sign-in is over and the app comes back to the front. */
    private static void resume(CameraActivity activity) {
        // Pausing and then resuming mirrors the return from the sign-in activity, which is the
        // moment the app looks at the sign-in result.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The folder is typed in Preferences › Transfer, whose summary shows it when the screen opens again. */
    @Test
    public void signInThenChunkedUploadToFolder() throws Exception {
        CameraActivity activity = TestCamera.connect();
        JalveBexPreferencesActivity settings = PreferencesTest.fromCameraScreen(activity);
        PreferencesTest.click(PreferencesTest.sub(settings, "transferScreen"), R.string.pref_sharingDropboxDirectoryPreference);
        // Runs pending main-thread work so the folder's edit dialog is showing when
        // getLatestDialog is called.
        ShadowLooper.idleMainLooper();
        AlertDialog folder = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(android.R.id.edit)).setText("jbx-cloud");
        folder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving the Transfer sub-screen and looking it up again checks the summary as it appears
        // when the screen is reopened.
        settings.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("jbx-cloud", PreferencesTest.sub(settings, "transferScreen")
                .findPreference(settings.getString(R.string.pref_sharingDropboxDirectoryPreference)).getSummary());

        File image = shareUnlinked(activity);
        SignIn.handBack(dropbox, "Ann Example");
        resume(activity);
        byte[] sent = Files.readAllBytes(image.toPath());
        // The remote path is the typed folder plus the local file name. The wait allows up to 20 s
        // for the chunked upload.
        TestCamera.waitFor(() -> dropbox.files.containsKey("/jbx-cloud/" + image.getName()), 20000);
        assertArrayEquals(sent, dropbox.files.get("/jbx-cloud/" + image.getName()));
        // Linking stores the account name under "dropboxUser".
        assertEquals("Ann Example", prefs.getString("dropboxUser", ""));
    }

    /** The answer to the finish is lost: the retried finish learns the offset the service holds and completes there. */
    @Test
    public void lostFinishAnswerResumesAtServiceOffset() throws Exception {
        dropbox.dropFinishReply = true;
        CameraActivity activity = TestCamera.connect();
        File image = shareUnlinked(activity);
        SignIn.handBack(dropbox, "Ann Example");
        // A snapshot of the messages taken before the upload. The final assertion requires that
        // the retried finish posts nothing new.
        String shown = messages.texts.toString();
        resume(activity);
        // Done when the latest progress event is an "Uploading" one and DurationCallback no longer
        // holds a dialog. No folder is set in this test, so the file is expected at the root path.
        TestCamera.waitFor(() -> messages.progress != null && DurationCallback.getInstance().progressDialog == null
                && messages.progress.getArguments().getString("message").startsWith("Uploading"), 20000);
        assertArrayEquals(Files.readAllBytes(image.toPath()), dropbox.files.get("/" + image.getName()));
        assertEquals(shown, messages.texts.toString());
    }

    /** A sign-in that hands back no token leaves Dropbox unlinked and says so. */
    @Test
    public void signInWithoutTokenStaysUnlinked() {
        CameraActivity activity = TestCamera.connect();
        // No handBack here, so the sign-in returns without a token.
        shareUnlinked(activity);
        resume(activity);
        TestCamera.waitFor(() -> messages.texts.contains("Failed to initialize Dropbox."), 10000);
        // The empty default is returned only if no token was stored.
        assertEquals("", prefs.getString("dropboxToken", ""));
        assertTrue(dropbox.files.isEmpty());
    }

    /** Cancel on the progress dialog during the upload: the session is never finished and no error is shown. */
    @Test
    public void cancelledUploadKeepsNothing() {
        dropbox.hold = new CountDownLatch(1);
        CameraActivity activity = TestCamera.connect();
        shareUnlinked(activity);
        SignIn.handBack(dropbox, "Ann Example");
        resume(activity);
        TestCamera.waitFor(() -> messages.progress != null && messages.progress.getDialog() != null
                && messages.progress.getArguments().getString("message").startsWith("Uploading"), 20000);
        messages.progress.getDialog().findViewById(R.id.cancel).performClick();
        // Lets the held upload go on only after it has been cancelled.
        dropbox.hold.countDown();
        TestCamera.waitFor(() -> messages.progress.getDialog() == null, 20000);
        assertTrue(dropbox.files.isEmpty());
        // The collected texts serve as the failure message, so a failing run shows exactly what
        // was posted.
        assertFalse(messages.texts.toString(), messages.texts.toString().contains("Dropbox"));
    }
}
