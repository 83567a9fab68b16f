/*
 * Sends a tripod speed in the background and then acts on the result. doInBackground makes the
 * library call and wraps its result code in a Pair. onPostExecute either stores the speed in the
 * default shared preferences or reports the error and moves the seek bar back to fallbackProgress.
 */
package tripod;

import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.widget.SeekBar;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.drawing.UiTask;
import logging.DebugLog;
import app.camera.tasks.CameraUtils;

import java.lang.ref.WeakReference;

public final class SetSpeedTask extends UiTask {

    public final short speed;
    /**
     * The seek bar is held weakly so a pending task does not keep it alive, which means get() can
     * return null by the time the result is handled.
     */
    public final WeakReference barRef;
    public final int fallbackProgress;

    public SetSpeedTask(SeekBar bar, short value, int progress) {
        this.barRef = new WeakReference(bar);
        this.speed = value;
        this.fallbackProgress = progress;
    }

    @Override
    public final Object doInBackground(Object... params) {
        return new Pair<>(PtpLibrary.INSTANCE.Serial_SendTripodSpeed(this.speed), null);
    }

    @Override
    public final void onPostExecute(Object result) {
        Pair response = (Pair) result;
        this.dispatchPending();
        // 8193 is the success result. Only a successful speed is saved, as the speed the tab restores on resume.
        if ((Short)response.first == PtpLibrary.PTP_Response_OK) {
            Context instance = CRApplication.instance.getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
            prefs.edit().putInt(instance.getString(R.string.pref_tripod_speed), this.speed).apply();
        } else {
            DebugLog.reportError(response.first);
            CameraUtils.showError("Failed to set tripod speed.", (Short)response.first);
            // On failure the bar is reset so it does not show a speed the tripod did not accept.
            SeekBar bar = (SeekBar)this.barRef.get();
            if (bar != null) {
                bar.setProgress(this.fallbackProgress);
            }
        }
    }
}
