package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.camera.ui.HdrFragment;
import app.camera.ui.ProgressDialogFragment2;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.TripodOnlyActivity;
import com.jalvebex.jalvebex2.tabs.JoyStickView;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J33: the tripod head from the camera screen's tripod tab and from the tripod-only screen. */
@RunWith(AppTestRunner.class)
public class TripodTest {

    private static final TestCamera.Sim SIM = TestCamera.SIM;

    @Before
    public void setUp() {
        TestCamera.reset();
        TestCamera.cameraController = null; // only a camera screen this test opens is stopped after it
        TripodTabFragment.savedState = null;
        HdrFragment.savedBundle = null;
        SIM.PtpSim_SetShotSeconds(20); // 0.2 s an exposure at the test time scale: a panorama's dialog stays a while
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(500); // background tasks of this test post their ends (progress dialogs close) to this test's looper
        ShadowLooper.idleMainLooper();
        if (TestCamera.cameraController != null) {
            TestCamera.cameraController.pause().stop(); // ends the tab's move thread
            TestCamera.cameraController = null;
        }
        TestCamera.stopThreads();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    /** Connects, opens the tripod tab with the camera screen's tripod button and waits for the head's battery. */
    private static TripodTabFragment openTripodTab() {
        return openTripodTab(TestCamera.connect());
    }

    private static TripodTabFragment openTripodTab(CameraActivity activity) {
        View button = activity.findViewById(R.id.tripodButton);
        TestCamera.waitFor(() -> button.getVisibility() == View.VISIBLE, 10000);
        button.performClick();
        Fragment[] tab = new Fragment[1];
        TestCamera.waitFor(() -> (tab[0] = activity.cameraFragment.getChildFragmentManager()
                .findFragmentById(R.id.camera_fragment_container_right)) != null && tab[0].isResumed(), 10000);
        return waitForBattery((TripodTabFragment) tab[0]);
    }

    private static TripodTabFragment waitForBattery(TripodTabFragment tab) {
        TestCamera.waitFor(() -> battery(tab) != null, 15000);
        return tab;
    }

    /** The head's battery icon on the tab (null while the layout's placeholder shows). */
    private static Bitmap battery(TripodTabFragment tab) {
        Bitmap icon = ((android.graphics.drawable.BitmapDrawable) tab.imageView.getDrawable()).getBitmap();
        return icon.getWidth() == 120 && icon.getHeight() == 120 ? icon : null;
    }

    /** Draws the stick as the screen does (that places its centre), then touches it. */
    private static void touch(JoyStickView stick, int action, float dx, float dy) {
        stick.draw(new Canvas(Bitmap.createBitmap(Math.max(1, stick.getWidth()), Math.max(1, stick.getHeight()),
                Bitmap.Config.ARGB_8888)));
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                stick.centerX + dx * stick.radius, stick.centerY + dy * stick.radius, 0);
        stick.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the stick right until the head has turned the given degrees, then lets go. */
    private static void panRight(JoyStickView stick, double degrees) {
        double pan = SIM.PtpSim_TripodPan();
        touch(stick, MotionEvent.ACTION_DOWN, 1, 0);
        // Robolectric's SystemClock.sleep does not wait but moves the app's clock on: the stick's repeat
        // thread would spin and race the clock the calibration measures. The first move is already queued.
        stick.thread.interrupt();
        long moving = awaitTurn(pan, 0);
        // the app's clock, which times the hold, runs on as long as the head turned
        ShadowLooper.idleMainLooper((awaitTurn(pan, degrees) - moving) / 1000000, TimeUnit.MILLISECONDS);
        touch(stick, MotionEvent.ACTION_UP, 1, 0);
    }

    /** Waits in real time until the head has turned more than the given degrees from pan; returns that moment (ns). */
    private static long awaitTurn(double pan, double degrees) {
        long end = System.nanoTime() + 10000000000L;
        while (Math.abs(turned(pan)) <= degrees) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the head does not turn");
            }
            realSleep(1);
        }
        return System.nanoTime();
    }

    /** Degrees the head turned since it stood at pan (-180 to 180). */
    private static double turned(double pan) {
        return (SIM.PtpSim_TripodPan() - pan + 540) % 360 - 180;
    }

    /** Waits in real time (Robolectric's SystemClock.sleep only moves the app's clock). */
    private static void realSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tab's newest open dialog; a message dialog that a background task shows meanwhile is not it. */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing())
                .map(d -> (AlertDialog) d).reduce((first, last) -> last).orElseThrow(AssertionError::new);
    }

    /** Types a number into the tab's number dialog (shots or degrees). */
    private static void enterNumber(TripodTabFragment tab, int labelId, int value) {
        tab.getView().findViewById(labelId).performClick();
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(String.valueOf(value));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the panorama section and calibrates a 90° turn with the joystick. */
    private static void calibrate(TripodTabFragment tab, int shots, boolean hdr) {
        tab.getView().findViewById(R.id.panorama_button).performClick();
        if (hdr) {
            tab.hdrSwitch.performClick();
        }
        enterNumber(tab, R.id.shots_text, shots);
        enterNumber(tab, R.id.degrees_text, 90);
        tab.calibrateButton.performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Continue
        AlertDialog calibration = latestDialog();
        panRight(find(calibration.getWindow().getDecorView(), JoyStickView.class), 90);
        TestCamera.waitFor(() -> tab.lastDriveMode == 0, 2000);
        realSleep(200); // the move thread sends the stop
        calibration.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Finish
        ShadowLooper.idleMainLooper();
        assertTrue(tab.calibrationTime > 0);
    }

    /** Starts a panorama; returns its progress dialog. */
    private static ProgressDialogFragment2 rotate(TripodTabFragment tab) {
        tab.getView().findViewById(R.id.rotate_button).performClick();
        TestCamera.waitFor(() -> tab.pendingCallback != null && tab.pendingCallback.getView() != null, 5000);
        return tab.pendingCallback;
    }

    /** Joystick: holding the stick right pans the head, letting go stops it. */
    @Test
    public void joystickPansHead() {
        TripodTabFragment tab = openTripodTab();
        panRight(tab.getView().findViewById(R.id.joy_stick), 5);
        TestCamera.waitFor(() -> {
            double stopped = SIM.PtpSim_TripodPan();
            realSleep(200);
            return stopped == SIM.PtpSim_TripodPan();
        }, 5000);
        assertEquals(0, SIM.PtpSim_TripodTilt(), 0.01);
    }

    /** Joystick: a touch the system cancels (DOWN, then CANCEL) recentres the stick, so the head stops as on letting go. */
    @Test
    public void cancelledTouchStopsHead() {
        TripodTabFragment tab = openTripodTab();
        JoyStickView stick = tab.getView().findViewById(R.id.joy_stick);
        double pan = SIM.PtpSim_TripodPan();
        touch(stick, MotionEvent.ACTION_DOWN, 1, 0);
        stick.thread.interrupt(); // as in panRight: the repeat thread would spin on Robolectric's clock
        awaitTurn(pan, 0);
        touch(stick, MotionEvent.ACTION_CANCEL, 1, 0);
        TestCamera.waitFor(() -> {
            double stopped = SIM.PtpSim_TripodPan();
            realSleep(200);
            return stopped == SIM.PtpSim_TripodPan();
        }, 5000);
    }

    /** Drags the bar to a position, as a finger does (the bar sits in a scrolling container). */
    private static void drag(android.widget.SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (Object[] step : new Object[][] {{MotionEvent.ACTION_DOWN, x + 60}, {MotionEvent.ACTION_MOVE, x},
                {MotionEvent.ACTION_UP, x}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (Integer) step[0], (Float) step[1], y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Speed: a new speed on the bar is sent and kept; one the head refuses puts the bar back. */
    @Test
    public void speedBarSetsSpeed() {
        TripodTabFragment tab = openTripodTab();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(tab.getContext());
        String key = tab.getString(R.string.pref_tripod_speed);
        drag(tab.speedBar, 0.25f);
        int speed = tab.speedBar.getProgress();
        assertTrue(speed > 100 && speed < 400);
        TestCamera.waitFor(() -> prefs.getInt(key, 512) == speed, 5000);

        drag(tab.speedBar, 0f);
        TestCamera.waitFor(() -> tab.speedBar.getProgress() == speed, 5000);
        assertTrue(TestCamera.lastMessage(tab.getActivity()).startsWith("Failed to set tripod speed."));
        assertEquals(speed, prefs.getInt(key, 512));
    }

    /** Battery: read again every 30 s while the hub is authenticated; not while its authentication fails. */
    @Test
    public void batteryPolledOnlyWhileAuthenticated() {
        TripodTabFragment tab = openTripodTab();
        Bitmap first = battery(tab);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNotSame(first, battery(tab));

        SIM.PtpSim_SetTripodHub(0); // unplugged: the re-authentication on returning to the screen fails
        TestCamera.cameraController.pause().stop().start().resume();
        View button = tab.getActivity().findViewById(R.id.tripodButton);
        TestCamera.waitFor(() -> button.getVisibility() == View.GONE, 5000);
        Bitmap before = battery(tab);
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        assertSame(before, battery(tab));

        SIM.PtpSim_SetTripodHub(1); // plugged back in: the next return to the screen authenticates, the poll reads again
        TestCamera.cameraController.pause().stop().start().resume();
        TestCamera.waitFor(() -> button.getVisibility() == View.VISIBLE, 5000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotSame(before, battery(tab));
    }

    /**
     * Panorama: calibrate 90°, then 4 shots over 90 degrees turn the head 90°; progress counts them and the dialog
     * closes. Direction 8 turns it back.
     */
    @Test
    public void panoramaTakesShotsAfterCalibration() {
        TripodTabFragment tab = openTripodTab();
        int objects = SIM.PtpSim_ObjectCount();
        calibrate(tab, 4, false);
        double pan = SIM.PtpSim_TripodPan();
        ProgressDialogFragment2 progress = rotate(tab);
        TestCamera.waitFor(() -> progress.countText.getText().toString().equals("Completed 4 of 4 shots"), 30000);
        TestCamera.waitFor(() -> tab.pendingCallback == null, 10000);
        assertEquals(objects + 4, SIM.PtpSim_ObjectCount());
        assertEquals(90, Math.abs(turned(pan)), 5);
        assertEquals("Successfully completed panorama.", TestCamera.lastMessage(tab.getActivity()));

        tab.direction8Button.performClick();
        rotate(tab);
        TestCamera.waitFor(() -> tab.pendingCallback == null, 30000);
        assertEquals(0, turned(pan), 5);
    }

    /** HDR per position: with the HDR tab's 3-shot bracket, a 2-position panorama takes 6 shots. */
    @Test
    public void hdrPanoramaTakesBracketPerPosition() {
        CameraActivity camera = TestCamera.connect();
        camera.findViewById(R.id.secondaryButton).performClick();
        HdrFragment[] hdr = new HdrFragment[1];
        TestCamera.waitFor(() -> (hdr[0] = TimeLapseTest.find(camera.getSupportFragmentManager(), HdrFragment.class)) != null, 5000);
        ((Spinner) hdr[0].getView().findViewById(R.id.shotsSpinner)).setSelection(1);
        TestCamera.waitFor(() -> hdr[0].numShots == 3, 2000);
        TripodTabFragment tab = openTripodTab(camera); // replaces the HDR tab, which keeps its settings
        int objects = SIM.PtpSim_ObjectCount();
        calibrate(tab, 2, true);
        rotate(tab);
        TestCamera.waitFor(() -> tab.pendingCallback == null, 30000);
        assertEquals(objects + 6, SIM.PtpSim_ObjectCount());
    }

    /** Cancel mid-panorama: the head stops after the running shot and the dialog closes. */
    @Test
    public void cancelStopsPanorama() {
        TripodTabFragment tab = openTripodTab();
        int objects = SIM.PtpSim_ObjectCount();
        SIM.PtpSim_SetShotSeconds(100); // 1 s an exposure at the test time scale
        calibrate(tab, 3, false);
        ProgressDialogFragment2 progress = rotate(tab);
        TestCamera.waitFor(() -> progress.progressBar.getProgress() >= 1, 20000);
        progress.getView().findViewById(R.id.progressCancelButton).performClick();
        assertEquals("Cancelling Panorama...", progress.countText.getText().toString());
        TestCamera.waitFor(() -> tab.pendingCallback == null, 20000);
        assertTrue(SIM.PtpSim_ObjectCount() - objects < 3);
    }

    /** Tripod only: a connect that finds the PT Hub but no camera offers "Use Tripod", which opens the head's own screen. */
    @Test
    public void connectWithoutCameraOffersTripodOnly() {
        SIM.PtpSim_SetCameraAttached(0);
        MainActivity main = TestCamera.startApp();
        main.findViewById(R.id.connect_button).performClick();
        AlertDialog[] offer = new AlertDialog[1];
        TestCamera.waitFor(() -> (offer[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).findFirst().orElse(null)) != null, 20000);
        assertEquals("Use Tripod", offer[0].getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("WaitingDialog") == null, 5000);
        Intent intent = TestCamera.startedActivity(TripodOnlyActivity.class);
        org.robolectric.android.controller.ActivityController<TripodOnlyActivity> controller =
                Robolectric.buildActivity(TripodOnlyActivity.class, intent).setup();
        try {
            TripodTabFragment tab = waitForBattery((TripodTabFragment) controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.tripod_fragment));
            assertEquals(View.GONE, tab.panoramaToggleButton.getVisibility());
            panRight(tab.getView().findViewById(R.id.joy_stick), 5);
        } finally {
            controller.pause().stop();
        }
    }
}
