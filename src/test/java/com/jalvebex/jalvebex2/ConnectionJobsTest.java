/*
 * Robolectric tests of the connection screen, MainActivity, run against TestCamera.SIM. Each test
 * sets the box and camera state through SIM calls, clicks Connect, and answers the dialogs that
 * follow by a phrase they contain. The dialog helpers walk each shown dialog's view tree looking
 * for a TextView holding that phrase, press its buttons, and then idle the main looper so the
 * click handlers run. State lives in statics shared across tests (ArgUtils,
 * CameraUtils.hardwareVersion, EventBus sticky events, default SharedPreferences), so setUp resets
 * it and tearDown stops the session threads. One test also serves registration replies from a
 * local HTTP server.
 */
package com.jalvebex.jalvebex2;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import app.camera.tasks.CameraUtils;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.TripodOnlyActivity;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.sun.net.httpserver.HttpServer;

import connection.ArgUtils;

import events.ConnectionStateEvent;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** The connection screen's jobs: connect and its answers, discovery, coming back, rate prompt, firmware, registration. */
@RunWith(AppTestRunner.class)
public class ConnectionJobsTest {

    private static final TestCamera.Sim SIM = TestCamera.SIM;

    @Before
    public void setUp() {
        TestCamera.reset();
        CameraUtils.hardwareVersion = 0; // as in a fresh process: the box is asked again
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /** The Connect button reaches a started session on the stand-in. */
    @Test
    public void connectStartsSessionAndOpensCameraScreen() {
        CameraActivity camera = TestCamera.connect();
        // The connection is already up when connect returns, but the event thread starts later, so
        // isEnabled is polled.
        assertTrue(ArgUtils.isConnected());
        TestCamera.waitFor(ArgUtils::isEnabled, 5000); // the session's event thread runs
        // The camera screen stays open once the session runs.
        assertFalse(camera.isFinishing());
    }

    /** Its Help checks the Wi-Fi: on the JalveBex network it goes on to the connect steps. */
    @Test
    public void noNetworkOrUnreachableBoxShowsConnectionErrorWithHelp() throws Exception {
        MainActivity main = TestCamera.startApp();
        // The phone reports a joined Wi-Fi with this address, which the Help later accepts as
        // being on the box's network, as the last press shows.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setInetAddress(InetAddress.getByName("192.168.82.20"));
        shadowOf(main.getSystemService(WifiManager.class)).setConnectionInfo(joined);
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored; null makes the phone look as if it
        // has no network.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clickConnect(main);
        // The first failure comes from having no network; the positive button only closes it.
        press("Failed to connect to JalveBex", BUTTON_POSITIVE);
        assertFalse(ArgUtils.isConnected());

        // The network is back but the box does not answer, so connect fails again; this time Help
        // is opened with the neutral button.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        SIM.PtpSim_SetBoxReachable(0);
        clickConnect(main);
        press("Failed to connect to JalveBex", BUTTON_NEUTRAL);
        // Each press answers one Help step until the camera connect instructions show.
        press("following steps", BUTTON_POSITIVE);
        press("already connected to the JalveBex WiFi", BUTTON_POSITIVE);
        awaitDialog(d -> shows(d, "Connect the camera to the JalveBex"));
    }

    /** No camera and no tripod hub: the camera error; its Help leads to the guide page and a new connect. */
    @Test
    public void cameraErrorHelpShowsGuideAndReconnects() throws Exception {
        SIM.PtpSim_SetCameraAttached(0);
        SIM.PtpSim_SetTripodHub(0);
        MainActivity main = TestCamera.startApp();
        clickConnect(main);
        press("Failed to connect to camera.", BUTTON_NEUTRAL);
        press("Connect the camera to the JalveBex", BUTTON_NEUTRAL);
        // The guide is the dialog that holds a WebView.
        Dialog guide = awaitDialog(d -> page(d) != null);
        assertEquals("file:///android_asset/cameraConnect.html", shadowOf(page(guide)).getLastLoadedUrl());
        // Opening the asset throws if the page the WebView loads is missing from the app.
        main.getAssets().open("cameraConnect.html").close();
        // The camera is attached before the guide's positive button is pressed, so the new connect
        // it starts succeeds.
        SIM.PtpSim_SetCameraAttached(1);
        ((AlertDialog) guide).getButton(BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> TestCamera.startedActivity(CameraActivity.class) != null, 20000);
    }

    /**
     * Sony unlocks its views; Fuji asks for the connection mode until "Don't show again" is ticked, and the
     * mode picked there is the one the next connect applies and the Preferences toggle shows.
     */
    @Test
    public void vendorSetUpAndWorkflowDialog() {
        SIM.PtpSim_Reset(2);
        TestCamera.connect();
        // The flag defaults to false, so true shows the first connect wrote it.
        assertTrue(prefs().getBoolean(key(R.string.view_sony_unlocked), false));

        // Stops the first session's threads before the SIM is reset for the second camera.
        TestCamera.stopThreads();
        SIM.PtpSim_Reset(3);
        MainActivity main = TestCamera.startApp();
        clickConnect(main);
        Dialog workflow = awaitDialog(d -> shows(d, "Choose the camera connection mode."));
        ((CheckBox) workflow.findViewById(R.id.checkBox)).setChecked(true);
        workflow.findViewById(R.id.auto).performClick();
        TestCamera.waitFor(() -> TestCamera.startedActivity(CameraActivity.class) != null, 20000);
        // The auto choice brings the camera into host mode.
        TestCamera.waitFor(() -> PtpLibrary.INSTANCE.PtpFujiInterface_IsHost() > 0, 10000);
        SIM.PtpSim_Reset(3); // the camera restarts out of host mode
        // Clears the recorded dialogs so that the check below sees only the second connect's
        // dialogs.
        ShadowDialog.reset();
        clickConnect(main);
        TestCamera.waitFor(() -> TestCamera.startedActivity(CameraActivity.class) != null, 20000);
        // No mode dialog on the second connect, yet host mode is reached again, so the stored
        // choice was applied.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> shows(d, "Choose the camera connection mode.")));
        TestCamera.waitFor(() -> PtpLibrary.INSTANCE.PtpFujiInterface_IsHost() > 0, 10000);
        PreferenceFragmentCompat screen = PreferencesTest.screen(PreferencesTest.fromConnectionScreen());
        // The Preferences toggle shows the same stored mode.
        assertTrue(((TwoStatePreference) screen.findPreference(key(R.string.pref_configurationConnectionModeTogglePreference))).isChecked());
    }

    /** A refused session on a supported model hints at firmware; no camera but a tripod hub offers the tripod. */
    @Test
    public void refusedSessionHintsFirmwareAndHubOffersTripodOnly() {
        SIM.PtpSim_SetCameraAttached(2);
        SIM.PtpSim_SetTripodHub(0);
        MainActivity main = TestCamera.startApp();
        clickConnect(main);
        press("Camera may be supported", BUTTON_POSITIVE);

        SIM.PtpSim_SetCameraAttached(0);
        SIM.PtpSim_SetTripodHub(1);
        clickConnect(main);
        press("PT Hub was detected", BUTTON_POSITIVE);
        // The hub answer's positive button starts the tripod-only screen.
        assertNotNull(TestCamera.startedActivity(TripodOnlyActivity.class));
    }

    /** J5: old firmware on a 2.5 box, no camera: Update checks the battery, sends the box's bundled firmware, waits for the restart. */
    @Test
    public void oldFirmwareUpdateUploadsBundledFirmware() throws Exception {
        SIM.PtpSim_SetCameraAttached(0);
        SIM.PtpSim_SetHardwareVersion(22);
        SIM.PtpSim_SetPlatformVersion(2.5f);
        // The controller is kept so the activity can be paused and resumed after the update.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        SIM.PtpSim_SetBoxBattery(4); // 48 minutes left
        clickConnect(main);
        press("firmware update may be required", BUTTON_POSITIVE);
        // With the battery low, the update stops at a warning before any upload.
        awaitDialog(d -> shows(d, "battery is too low"));
        SIM.PtpSim_SetBoxBattery(80);
        clickConnect(main);
        press("firmware update may be required", BUTTON_POSITIVE);
        // firmwareStarted is set once the update begins.
        TestCamera.waitFor(() -> main.firmwareStarted, 10000);
        // The copy the update sends from the cache must match the bundled firmware asset byte for
        // byte.
        File copy = new File(main.getCacheDir(), "fw.bin");
        try (InputStream asset = main.getAssets().open("CR2-v23-2_5.bin")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // The update ends by posting a sticky connection state event.
        TestCamera.waitFor(() -> EventBus.getDefault().getStickyEvent(ConnectionStateEvent.class) != null, 10000);
        // Pause and resume run onResume again, which must show the wait-for-restart dialog.
        controller.pause().resume();
        awaitDialog(d -> shows(d, "wait for JalveBex to finish turning on"));
    }

    /** NSD finds the box (other services are passed over) and the waiting connect goes on to the session. */
    @Test
    public void discoveryResolvesBoxForConnect() {
        // Clears the discovery state left by earlier tests, so the host can only come from NSD.
        ArgUtils.hostAddress = null;
        ArgUtils.listener = null;
        // Draining the permits means the connect cannot go on until a resolve releases one.
        ArgUtils.resolvedSemaphore.drainPermits();
        MainActivity main = TestCamera.startApp();
        TestCamera.waitFor(() -> ArgUtils.listener != null, 5000);
        ShadowNsdManager nsd = shadowOf(ArgUtils.nsdManager);
        // The listener is registered for the service type with its trailing dot.
        TestCamera.waitFor(() -> !nsd.getDiscoveryListeners("_jalvebex._tcp.").isEmpty(), 5000);
        NsdManager.DiscoveryListener listener = nsd.getDiscoveryListeners("_jalvebex._tcp.").get(0);
        // It is the same listener the app keeps in ArgUtils.
        assertEquals(ArgUtils.listener, listener);
        // Connect is clicked before any service is found, so it waits for the resolve.
        clickConnect(main);

        NsdServiceInfo printer = service("Printer", "_ipp._tcp.");
        listener.onServiceFound(printer);
        // A service of another type gets no resolve request.
        assertNull(nsd.getResolveListeners(printer));
        NsdServiceInfo box = service("JalveBex", "_jalvebex._tcp.");
        listener.onServiceFound(box);
        // Host and port are set before the resolve callback runs, since the callback reads them
        // off the service info.
        box.setHost(InetAddress.getLoopbackAddress());
        box.setPort(15740);
        nsd.getResolveListeners(box).get(0).onServiceResolved(box);
        TestCamera.waitFor(() -> TestCamera.startedActivity(CameraActivity.class) != null, 20000);
        // The host address is taken from the resolved service's host.
        assertEquals("127.0.0.1", ArgUtils.hostAddress);
    }

    /** The camera is unplugged during a session: the camera screen closes, the connection screen reports it and closes up. */
    @Test
    public void backAfterLostCameraReportsLossAndCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickConnect(controller.get());
        // A one-element array lets the lambda hand out the intent it finds.
        Intent[] started = new Intent[1];
        TestCamera.waitFor(() -> (started[0] = TestCamera.startedActivity(CameraActivity.class)) != null, 20000);
        // Paused as it would be while the camera screen covers it.
        controller.pause();
        // The camera screen is built from the intent the connection screen started.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started[0]).setup().get();
        TestCamera.waitFor(ArgUtils::isEnabled, 5000);
        // Unplugging the camera during the session closes the camera screen.
        SIM.PtpSim_Disconnect();
        TestCamera.waitFor(camera::isFinishing, 5000);

        // Resuming the connection screen is what shows the loss report.
        controller.resume();
        awaitDialog(d -> shows(d, "Connection lost between camera and JalveBex"));
        // After the loss, both threads are cleared, the connection is down and the sticky state
        // event is removed.
        assertNull(ArgUtils.eventPollThread);
        assertNull(ArgUtils.monitorThread);
        assertFalse(ArgUtils.isConnected());
        assertNull(EventBus.getDefault().getStickyEvent(ConnectionStateEvent.class));
    }

    /** J3: the 26th session brings the prompt at the next start; Rate opens the store, "No, Thanks" ends it. */
    @Test
    public void ratePromptAfterManySessions() {
        String counter = key(R.string.preference_app_start_counter_key);
        // commit() writes at once; the count is 25, and the connect below raises it to 26.
        prefs().edit().putInt(counter, 25).commit();
        TestCamera.startApp();
        // A start that comes before the 26th session shows no prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        TestCamera.connect();
        assertEquals(26, prefs().getInt(counter, 0));

        // The prompt comes at the next start after the count reaches 26.
        AlertDialog prompt = awaitRatePrompt();
        assertEquals("Remind Me Later", prompt.getButton(BUTTON_NEUTRAL).getText().toString());
        press("please take a moment", BUTTON_POSITIVE);
        // Rate starts an activity for the app's store page.
        assertEquals("market://details?id=com.jalvebex.jalvebex2", TestCamera.nextStartedActivity().getDataString());

        // Clears the recorded dialogs so the next wait finds the new prompt, not the old one.
        ShadowDialog.reset();
        awaitRatePrompt();
        press("please take a moment", BUTTON_NEGATIVE);
        // The flag defaults to true, so false shows that the negative button wrote it.
        assertFalse(prefs().getBoolean(key(R.string.preference_show_rate_prompt_key), true));
    }

    /**
     * J2: an address typed on the Preferences screen is sent at the next start with the model and serial of the
     * camera last connected, retried five minutes after a failed reply, cleared on "Success".
     */
    @Test
    public void storedAddressIsSentRetriedAndClearedOnSuccess() throws Exception {
        // A CopyOnWriteArrayList, because the server thread adds requests while the test thread
        // reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Held in an array so the handler reads whichever reply the test set last.
        String[] reply = {"Error: try later"};
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer vendor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        vendor.createContext("/cgi-bin/addEmail.cgi", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            // The declared length is exactly the body length, so the reply is complete.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        vendor.start();
        try {
            SharedPreferences prefs = prefs();
            String email = key(R.string.notification_email);
            String camera = key(R.string.notification_camera);
            // Registration requests go to the local server instead of the configured address.
            prefs.edit().putString("pref_registration_url", "http://127.0.0.1:" + vendor.getAddress().getPort()
                    + "/cgi-bin/addEmail.cgi").commit();
            // connect(2) selects the camera whose model and serial the request must carry; the
            // address is entered on its Preferences screen.
            PreferencesTest.enterEmail(PreferencesTest.screen(PreferencesTest.fromCameraScreen(TestCamera.connect(2))), "me@example.org");
            TestCamera.closeCameraScreen();
            TestCamera.stopThreads();

            // the app starts with the address stored
            EventBus.getDefault().unregister(CRApplication.instance);
            CRApplication.instance.onCreate();
            TestCamera.waitFor(() -> !requests.isEmpty(), 10000);
            Uri sent = Uri.parse(requests.get(0));
            assertEquals("me@example.org", sent.getQueryParameter("emailAddress"));
            assertEquals("Sony ILCE-7M4", sent.getQueryParameter("camera"));
            assertEquals("SIM-A74-0001", sent.getQueryParameter("serial"));
            // the reply is read and the retry waits five minutes on the main looper
            TestCamera.waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                    > SystemClock.uptimeMillis() + 290000, 10000);
            // After a failed reply the address stays stored.
            assertEquals("me@example.org", prefs.getString(email, ""));

            reply[0] = "Success";
            int before = requests.size();
            // Advancing the looper five minutes runs the scheduled retry, which now gets
            // "Success".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            // The camera entry is cleared along with the address once "Success" comes back.
            TestCamera.waitFor(() -> prefs.getString(camera, "").isEmpty(), 10000);
            assertTrue(requests.size() > before);
            assertEquals("", prefs.getString(email, "x"));
        } finally {
            // stop(0) ends the server at once, even when an assertion has failed.
            vendor.stop(0);
        }
    }

    private static AlertDialog awaitRatePrompt() {
        TestCamera.startApp();
        // Idles a second so that a prompt shown with a delay at start is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AlertDialog) awaitDialog(d -> shows(d, "please take a moment to rate it"));
    }

    private static void clickConnect(MainActivity main) {
        main.findViewById(R.id.connect_button).performClick();
    }

    private static NsdServiceInfo service(String name, String type) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type);
        return info;
    }

    /** Waits for a showing dialog that passes the test (alerts and the app's message dialogs alike). */
    private static Dialog awaitDialog(Predicate<Dialog> test) {
        // The last showing dialog that passes the test is kept; polling goes on for up to 20 s.
        Dialog[] found = new Dialog[1];
        TestCamera.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so isShowing filters them out.
                if (dialog.isShowing() && test.test(dialog)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    private static boolean shows(Dialog dialog, String text) {
        // The whole decor tree is searched, so a match in the title, the message or a button all
        // count; a match is by substring.
        return views(dialog.getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** Presses a button of the alert that shows the text; the click is handled on the looper. */
    private static void press(String text, int which) {
        ((AlertDialog) awaitDialog(d -> shows(d, text))).getButton(which).performClick();
        // Idling runs the click's posted work before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(CRApplication.instance);
    }

    private static String key(int id) {
        return CRApplication.instance.getString(id);
    }

    private static WebView page(Dialog dialog) {
        // Returns the first WebView in the tree, or null when the dialog has none.
        return (WebView) views(dialog.getWindow().getDecorView()).stream().filter(WebView.class::isInstance).findFirst().orElse(null);
    }

    private static List<View> views(View view) {
        // Depth-first, with each parent before its children; a view that is not a ViewGroup
        // returns a list holding only itself.
        List<View> all = new ArrayList<>(List.of(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }
}
