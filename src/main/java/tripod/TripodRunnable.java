/*
 * Dispatches three separate tripod tab jobs from one Runnable, each casting target to the class
 * its type requires, so a mismatched target throws ClassCastException. The battery poll
 * reschedules itself on the fragment's handler, so a single post keeps it running, and it passes
 * its percentage to a DeferredTask on the main thread. The panorama-end job clears the fragment's
 * pending dialog, which also stops ProgressRunnable updates, since they check that field for null.
 */
package tripod;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.JoyStickView;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import app.drawing.ThemeUtils;
import app.camera.tasks.CameraUtils;
import app.camera.ui.DeferredTask;

import java.nio.IntBuffer;

/**
 * One runnable type for the tripod tab's jobs: 0 joystick repeat, 1 battery poll, 2 panorama end.
 * `type` selects the job and fixes the class `target` must be.
 */
public final class TripodRunnable implements Runnable {

    public final int type;
    public final Object target;

    public TripodRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0: {
                // Reads the view's current power and direction and passes them to the listener,
                // which must be a TripodTabFragment.
                JoyStickView that = (JoyStickView) this.target;
                JoystickListener listener = that.listener;
                JoyStickView.angleOf(that);
                int power = JoyStickView.powerOf(that);
                int direction = JoyStickView.directionOf(that);

                ((TripodTabFragment) listener).onJoystickMoved(power, direction);
            }
            break;

            case 1: {
                TripodTabFragment fragment = (TripodTabFragment)target;

                if (ThemeUtils.authenticated) {
                    IntBuffer buf = IntBuffer.allocate(1);
                    int value = 0;
                    short res = PtpLibrary.INSTANCE.Serial_GetTripodBattery(buf);
                    if (res == PtpLibrary.PTP_Response_OK) {
                        int level = buf.get(0);
                        // The raw level maps to 100, 50, 25 or 0; for example, 4700 gives 50 and
                        // 4200 gives 0. A failed read also reports 0.
                        if (level >= 5000) {
                            value = 100;
                        } else if (level >= 4600) {
                            value = 50;
                        } else if (level >= 4300) {
                            value = 25;
                        }
                        // A level below 500 logs a disconnect warning; setting panoramaRunning
                        // means it is logged only once while that flag stays true.
                        if (level < 500) {
                            // Detect disconnected tripod
                            if (!fragment.panoramaRunning) {
                                CameraUtils.logTaggedMessage("Warning", "The MP-360 motorized tripod head may not be connected. Please ensure the cable between the PT Hub and MP-360 is firmly inserted on both ends.");
                                fragment.panoramaRunning = true;
                            }
                        }
                    }

                    CameraUtils.runOnMainThread(new DeferredTask(value, 2, this));

                    // Reposts itself every 30 s while authenticated and every 5 s while waiting
                    // for authentication.
                    fragment.handler.postDelayed(this, 30000);
                } else {
                    fragment.handler.postDelayed(this, 5000);
                }
            }
            break;

            case 2: {
                PanoramaTask task = (PanoramaTask)target;
                DialogFragment progressDialog = task.fragment.pendingCallback;
                // The null check means a second run does nothing once the dialog has been cleared.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    task.fragment.pendingCallback = null;
                }
            }
            break;

        }
    }
}
