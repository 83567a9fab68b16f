/*
 * Runs one focus-stacking sequence on the camera and blocks until the PTP library returns, so
 * run() must execute off the main thread. It holds the camera lock and brackets the sequence with
 * shutter events. Per-step progress goes to the fragment through FocusStackProgressDelegate.
 * Afterwards it reports cancel, failure or success and posts a final runnable to the main thread.
 */
package app.camera.ui;

import android.os.Handler;
import android.os.Looper;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.ShutterEvent;
import app.camera.tasks.CameraUtils;
import app.tasks.CameraActionRunnable;
import logging.DebugLog;
import settings.AppSettings;
import org.greenrobot.eventbus.EventBus;

public final class FocusStackTask implements Runnable {
    public final FocusStackFragment owner;
    public final int startPosition;
    public final int stepSize;

    public FocusStackTask(FocusStackFragment owner, int startPosition, int stepSize) {
        this.owner = owner;
        this.startPosition = startPosition;
        this.stepSize = stepSize;
    }

    @Override
    public final void run() {
        PtpLibrary library = PtpLibrary.INSTANCE;
        short result;
        // A failed Fuji reconnect is only reported; the sequence still goes ahead.
        if (library.PtpGenericInterface_IsFuji() > 0 && !CameraUtils.waitForConnection()) {
            DebugLog.error();
            CameraUtils.showError("Failed to toggle off live view", (short) 0);
        }

        CameraUtils.acquireLock();
        EventBus.getDefault().post(new ShutterEvent(true));

        try {
            new Handler(Looper.getMainLooper()).post(new CameraActionRunnable(this.owner, this.startPosition, this.owner, 6));
            float delaySeconds = AppSettings.getCaptureDelaySeconds();
            // Enforce a minimum delay between focus steps on some camera brands.
            if (delaySeconds < 1.0F) {
                if (library.PtpGenericInterface_IsCanon() > 0) {
                    delaySeconds = 0.75F;
                } else if (library.PtpGenericInterface_IsFuji() > 0) {
                    delaySeconds = 1.0F;
                }
            }

            // The step size is negated before the call, and the delay is sent in milliseconds, so
            // 0.75 s becomes 750.
            result = (short) library.PtpGenericInterface_DoFocusStackWithCallback(startPosition, -stepSize, Math.round(delaySeconds * 1000f), new FocusStackProgressDelegate(this.owner));
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception counts as failure, and because it is caught here the lock is
            // still released below.
            result = 0;
        }

        EventBus.getDefault().post(new ShutterEvent(false));
        CameraUtils.releaseLock();
        // The cancel flag is checked first, so a cancelled run reports cancellation even when
        // result is 0.
        if (FocusStackFragment.cancelFocusStack) {
            CameraUtils.logTaggedMessage((String) null, "Focus stacking cancelled");
        } else if (result == 0) {
            CameraUtils.showError("Failed to complete focus stacking.", (short) result);
        } else {
            CameraUtils.logMessage("Successfully completed focus stacking.");
        }

        (new Handler(Looper.getMainLooper())).post(new androidx.activity.i_2(23, this));
    }
}
