/*
 * Relays each progress report from the panorama run by posting a type 1 ProgressRunnable to the
 * main looper, which then updates the shot counts of the tripod tab's progress dialog.
 */
package tripod;

import android.os.Handler;
import android.os.Looper;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

public final class FocusStackProgressDelegate implements PtpLibrary.FocusStackDelegate {

    public final PanoramaTask panorama;

    public FocusStackProgressDelegate(PanoramaTask panorama) {
        this.panorama = panorama;
    }

    @Override
    public void invoke(int progress) {
        TripodTabFragment fragment = this.panorama.fragment;

        Handler handler = new Handler(Looper.getMainLooper());
        ProgressRunnable runnable = new ProgressRunnable(fragment, progress, 1);
        handler.post(runnable);
    }
}
