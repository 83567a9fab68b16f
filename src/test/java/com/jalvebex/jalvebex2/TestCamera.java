package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.ServiceResolveListener;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.sun.jna.Library;
import com.sun.jna.Native;

import connection.ArgUtils;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the camera stand-in's test hooks, the JalveBex found on this machine, a connect from
 * the connection screen, and clean-up of the state that lives for the whole test JVM.
 */
public final class TestCamera {

    /** The test-only hooks of stubs/ptplibrary. */
    public interface Sim extends Library {
        Sim INSTANCE = Native.load("ptplibrary", Sim.class);

        void PtpSim_Reset(int vendor);

        void PtpSim_Disconnect();

        void PtpSim_SetCameraAttached(int on);

        void PtpSim_SetBoxReachable(int on);

        void PtpSim_SetBulbAvailable(int on);

        void PtpSim_SetHardwareVersion(int version);

        void PtpSim_SetPlatformVersion(float version);

        void PtpSim_SetTripodHub(int on);

        void PtpSim_SetBoxBattery(int percent);

        void PtpSim_PressKey(int flags);

        void PtpSim_SetSdInserted(int on);

        int PtpSim_ObjectCount();

        int PtpSim_SdFileCount();

        int PtpSim_SharedCount();

        /** Bits: 1 sharing on, 2 live-view sharing, 4 clients may save, 8 auto copy to the box SD card. */
        int PtpSim_BoxFlags();

        String PtpSim_CacheLocation();

        double PtpSim_TripodPan();

        double PtpSim_TripodTilt();

        int PtpSim_TurnDial(int code, int value);

        int PtpSim_GetPropertyValue(int code);

        void PtpSim_SetSonyBasicControls(int on);

        void PtpSim_SetCardTotalMb(int mb);

        void PtpSim_SetShotSeconds(double seconds);
    }

    public static final Sim SIM = Sim.INSTANCE;

    private TestCamera() {
    }

    /** A fresh Canon camera and box, and no state left from an earlier test. */
    public static void reset() {
        stopThreads();
        CameraUtils.statusMessage = null; // the last shot's name: the stand-in numbers files anew
        CameraFragment.restartPending = false; // a bulb an earlier test left open
        SIM.PtpSim_Reset(0);
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider keeps the roots it read (an earlier test's app directories) in a static cache.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        dropStaleSubscribers();
        // The bus's main-thread poster hands events to the main looper one message at a time; a message that
        // was pending when the last test's looper was cleared is gone, and the poster would wait for it for
        // good (no main-thread event would arrive again in this JVM): wake it.
        ((android.os.Handler) org.robolectric.util.ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"))
                .sendEmptyMessage(0);
        announceBox();
    }

    /** Leaves the camera screen the last connect() opened (destroys it, as going back does). */
    public static void closeCameraScreen() {
        if (cameraController != null) {
            try {
                cameraController.pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            cameraController = null;
        }
    }

    /**
     * Screens of earlier tests are never destroyed, so their subscribers stay on the JVM-wide bus and
     * would still act on this test's events (e.g. an old CameraFragment removing its tab): drop them.
     */
    public static void dropStaleSubscribers() {
        java.util.Map<Object, ?> subscribers = org.robolectric.util.ReflectionHelpers.getField(EventBus.getDefault(),
                "typesBySubscriber");
        for (Object subscriber : new java.util.ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof android.app.Activity || subscriber instanceof androidx.fragment.app.Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** NSD found the JalveBex: here it answers on this machine. */
    public static void announceBox() {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("JalveBex");
        info.setServiceType("_jalvebex._tcp.");
        info.setHost(InetAddress.getLoopbackAddress());
        info.setPort(15740);
        ArgUtils.resolvedSemaphore.drainPermits();
        new ServiceResolveListener().onServiceResolved(info);
    }

    /** Stops the poll threads a camera screen started, and lets this test's application go. */
    public static void stopThreads() {
        if (CRApplication.instance != null && EventBus.getDefault().isRegistered(CRApplication.instance)) {
            EventBus.getDefault().unregister(CRApplication.instance);
        }
        CameraFragment.stopCaptureThread(); // the live-view frame loop, when a test left live view on
        try {
            ArgUtils.shutdownPrimary();
            ArgUtils.shutdownSecondary();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text of the message dialog shown last (null when none). */
    static String lastMessage(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        return dialog == null ? null : dialog.getArguments().getString("message");
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app on the connection screen. */
    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity the app started, as an intent (null when none). */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The lifecycle of the camera screen the last connect() opened (pause/stop/resume it). */
    public static ActivityController<CameraActivity> cameraController;

    /**
     * Connects from the connection screen as a person does (the Connect button) and opens the camera
     * screen that the connection task starts.
     */
    public static CameraActivity connect() {
        MainActivity main = startApp();
        View connect = main.findViewById(R.id.connect_button);
        connect.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(CameraActivity.class.getName()), 20000);
        assertNotNull(started[0]);
        cameraController = Robolectric.buildActivity(CameraActivity.class, started[0]).setup();
        CameraActivity camera = cameraController.get();
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    /** Connects the stand-in as another vendor's body (1 Nikon, 2 Sony, 3 Fuji), with the workflow question answered. */
    public static CameraActivity connect(int vendor) {
        SIM.PtpSim_Reset(vendor);
        announceBox();
        PreferenceManager.getDefaultSharedPreferences(CRApplication.instance).edit()
                .putBoolean(CRApplication.instance.getString(R.string.settings_show_workflow_dialog), false).commit();
        return connect();
    }

    /** Finds a started activity of the given class among those the app started (null when none). */
    public static Intent startedActivity(Class<? extends FragmentActivity> type) {
        Intent intent;
        while ((intent = nextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }
}
