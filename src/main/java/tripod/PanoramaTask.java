/*
 * Runs a whole panorama through one blocking library call on whatever thread executes run. It
 * passes the fragment's direction, the stored settings and a delegate that relays progress.
 * Afterwards it logs the outcome and, whatever the result, posts a type 2 TripodRunnable to the
 * main looper to close the progress dialog.
 */
package tripod;

import android.os.Handler;
import android.os.Looper;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import settings.AppSettings;
import app.camera.tasks.CameraUtils;

public final class PanoramaTask implements Runnable {

    public final float angle;
    public final int stepCount;
    public final int stepSize;
    public final int overlap;
    public final int timeout;
    public final Boolean reverse;
    public final int panoramaId;
    public final TripodTabFragment fragment;

    public PanoramaTask(TripodTabFragment fragment, int panoramaId, float angle, Boolean reverse, int stepCount, int stepSize, int overlap, int timeout) {
        this.fragment = fragment;
        this.panoramaId = panoramaId;
        this.angle = angle;
        this.reverse = reverse;
        this.stepCount = stepCount;
        this.stepSize = stepSize;
        this.overlap = overlap;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        // Starts as a failure code so an exception from the call is reported as a failed panorama.
        // A null reverse also ends up here, because unboxing it throws inside the try.
        short result = -255;
        try {
            // The panorama delay setting is multiplied by 1000, and the angle is rounded to a
            // whole number before it is passed.
            result = PtpLibrary.INSTANCE.Serial_DoPanorama(this.panoramaId, (byte)this.fragment.direction, Math.round(this.angle), AppSettings.getPanoramaDelay() * 1000.0f, (byte)(this.reverse.booleanValue() ? 1 : 0), this.stepCount, this.stepSize, this.overlap, this.timeout, (byte)AppSettings.getPanoramaMode(), new FocusStackProgressDelegate(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -234 is treated as a cancel and is only logged, not shown as an error.
        if (result == -234) {
            CameraUtils.logTaggedMessage(null, "Panorama cancelled");
        } else if (result == PtpLibrary.PTP_Response_OK) {
            CameraUtils.logMessage("Successfully completed panorama.");
        } else {
            CameraUtils.showPtpError("Failed to complete panorama.", result);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        TripodRunnable runnable = new TripodRunnable(2, this);
        handler.post(runnable);
    }
}
