/*
 * Carries a progress number to the tripod tab and acts on it by type. Type 0 applies the number as
 * a tripod speed; any other type uses it as the completed-shot count of the pending progress
 * dialog.
 */
package tripod;

import android.os.SystemClock;

import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import app.drawing.ThemeUtils;
import app.camera.ui.ProgressDialogFragment2;

public final class ProgressRunnable implements Runnable {

    public final int type;
    public final TripodTabFragment tripod;
    public final int progress;

    public ProgressRunnable(TripodTabFragment tripod, int progress, int value) {
        this.type = value;
        this.tripod = tripod;
        this.progress = progress;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0: {
                int progress = this.progress;
                TripodTabFragment tripod = this.tripod;

                // Retry up to 20 times while the tripod is not connected
                int count = 0;
                // Each miss sleeps 500 ms on the running thread, so this can block for about 10
                // seconds. If authenticated never turns true, the speed is dropped without notice.
                while (count < 20) {
                    if (!ThemeUtils.authenticated) {
                        SystemClock.sleep(500);
                        count++;
                    } else {
                        tripod.speedBar.setProgress(progress);
                        tripod.setTripodSpeed((short) progress);
                        // Once the speed is set, the battery poll is started on the fragment's
                        // handler.
                        TripodRunnable runnable = new TripodRunnable(1, tripod);
                        tripod.handler.post(runnable);
                        break;
                    }
                }
            }
            break;

            default: {
                int progress = this.progress;
                TripodTabFragment tripod = this.tripod;
                ProgressDialogFragment2 progressDialog = tripod.pendingCallback;

                // Reports that arrive after the dialog has been cleared are ignored.
                if (progressDialog != null) {
                    int total = tripod.pendingCount;
                    // The total comes from the fragment's pendingCount, not from the report.
                    int completed = progress;

                    progressDialog.completedShots = completed;
                    progressDialog.totalShots = total;
                    progressDialog.updateProgress();
                }
            }
            break;
        }
    }
}
