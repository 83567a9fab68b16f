/*
 * Three jobs for PropertiesFragment, chosen by mode. Mode 0 runs the tripod check and hands the
 * result to an IconDrawingRunnable on the main thread. Mode 1 advances the capture timer one
 * second and reschedules. Any other mode clears exposureUpdating, rereads the exposure
 * compensation property and posts it on the EventBus.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.gui.PropertiesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import app.camera.tasks.CameraUtils;
import app.drawing.ThemeUtils;
import app.camera.PtpValueWrapperS;
import org.greenrobot.eventbus.EventBus;

public final class PropertiesRunnable implements Runnable {
    public final int mode;
    public final PropertiesFragment fragment;

    public PropertiesRunnable(PropertiesFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PropertiesFragment host = this.fragment;

        switch (mode) {
            default:

                // Cleared before the read, so the flag is off even when the read returns null and
                // nothing is posted.
                host.exposureUpdating = false;

                // get the new value from camera
                CRProperty args = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetExposureCompensationPropertyCode());

                // post the new value
                if (args != null) {
                    EventBus.getDefault().post(new PtpValueWrapperS(args));
                }
                break;

            case 0:

                // handle the result on the main thread
                boolean resultCode = ThemeUtils.authenticateTripod();
                // The new runnable receives this instance and the check's boolean.
                CameraUtils.runOnMainThread(new IconDrawingRunnable(this, resultCode));
                break;

            case 1:

                // elapsed time ticker, run from the timer handler
                // update the ui with the elapsed time
                ++host.countdownSeconds;
                // Example: 125 seconds gives 2 minutes and 5 seconds, shown as 02:05. Minutes grow
                // past 59 without rolling over into hours.
                int minutes = host.countdownSeconds / 60;
                int seconds = host.countdownSeconds - minutes * 60;
                host.captureButton.setText(String.format("%02d:%02d", minutes, seconds));
                // next tick
                host.timerHandler.postDelayed(host.countdownTicker, 1000);
                break;

        }
    }
}
