package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import app.camera.ui.MessageDialogFragment;
import app.camera.ui.ProgressDialogFragment3;

import com.jalvebex.jalvebex2.gui.CameraActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** J25b: FTP upload of the shown image to a real FTP server on 127.0.0.1 set in Preferences › Transfer. */
@RunWith(AppTestRunner.class)
public class FtpUploadTest {
    private FtpServer server;
    private File home;
    private int port;
    private final Messages messages = new Messages();

    /** Collects the texts of the message dialogs and the progress dialogs the app posts. */
    public static class Messages {
        /**
         * Copy-on-write so texts can be added from the posting thread while the test thread
         * iterates, searches and removes.
         */
        public final List<String> texts = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the subscriber writes it and the waitFor lambdas read it. Only the most
         * recent progress dialog is kept.
         */
        public volatile ProgressDialogFragment3 progress;

        @Subscribe
        public void onEvent(ProgressDialogFragment3 dialog) {
            progress = dialog;
        }

        @Subscribe
        public void onEvent(MessageDialogFragment dialog) {
            // Records the text from the dialog's "message" argument, in the order the dialogs were
            // posted.
            texts.add(dialog.getArguments().getString("message"));
        }
    }

    @Before
    public void setUp() throws Exception {
        TestCamera.reset();
        home = Files.createTempDirectory("ftphome").toFile();
        // Binding port 0 lets the system choose a free port. The probe is closed at once so the
        // FTP listener can bind that same port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("camera");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission lets uploads be stored in the temporary home directory.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        EventBus.getDefault().register(messages);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(messages);
        TestCamera.stopThreads();
        server.stop();
    }

    /** Preferences › Transfer: this machine's FTP server, and the transfer mode after each download. */
    private void settings(String password, String transferMode) {
        // The host is stored under "pref_isFTPEnabledPreference" and the port as a string. Passive
        // mode is forced, and the transfer mode is passed through as given.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_isFTPEnabledPreference", "127.0.0.1")
                .putString("pref_sharingPortPreference", String.valueOf(port))
                .putString("pref_sharingFTPUsernamePreference", "camera")
                .putString("pref_sharingFTPPasswordPreference", password)
                .putBoolean("pref_sharingForcePassiveFTPPreference", true)
                .putString("pref_image_transfer_mode", transferMode)
                .commit();
    }

    private void assertArrivedWhole(File local) throws Exception {
        File remote = new File(home, local.getName());
        // Waits until the remote size matches, then compares every byte. remove() returns true
        // only if the success text was recorded, and removing it makes the next upload post its
        // own.
        TestCamera.waitFor(() -> remote.length() == local.length(), 20000);
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(remote.toPath()));
        TestCamera.waitFor(() -> messages.texts.remove("Image transferred to FTP server."), 10000);
        // Deleting the remote copy lets the next upload be verified from scratch and lets the
        // refused-login case assert the file is absent.
        assertTrue(remote.delete());
    }

    /**
     * With transfer mode 3 the download of a new shot uploads it; the share popup's FTP entry uploads it again;
     * a refused login reports the failure and stores nothing.
     */
    @Test
    public void autoTransferPopupUploadAndRefusedLogin() throws Exception {
        // The correct password with mode "3" makes the download of the new shot upload it with no
        // user action.
        settings("secret", "3");
        CameraActivity activity = TestCamera.connect();
        File image = new File(SharingTest.showNewShot(activity).selectedFilePath);
        assertArrivedWhole(image);

        // The FTP entry in the share popup has the id local_options.
        SharingTest.share(activity, R.id.local_options);
        assertArrivedWhole(image);

        // A wrong password with mode "1": only the popup entry uploads, and the server is expected
        // to refuse the login.
        settings("wrong", "1");
        SharingTest.share(activity, R.id.local_options);
        TestCamera.waitFor(() -> messages.texts.contains("Failed to transfer image to FTP server."), 20000);
        assertFalse(new File(home, image.getName()).exists());
    }
}
