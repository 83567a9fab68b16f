/*
 * Downloads one camera object's image to a cached path in doInBackground, sending the request
 * again once a second for as long as the reply status is 8217. It then posts the path and the
 * object to the EventBus from onPostExecute. doInBackground also moves the shared
 * CameraFragment.lastEventTime deadline forward by the configured download delay, or clears it. It
 * records in timerStarted whether this call began that deadline, and onPostExecute reads the flag
 * to start a follow-up thread after a successful download.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.nio.ShortBuffer;

import androidx.activity.i_2;
import app.camera.NamedObjectInfo;
import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import logging.DebugLog;
import androidx.preference.PreferenceManager;
import settings.AppSettings;
import org.greenrobot.eventbus.EventBus;

public final class BusyRetryDownloadTask
extends UiTask {
    public final ObjectInfo info;
    /**
     * Only the value 2 is checked: with it a download may begin a new deadline when none is
     * running.
     */
    public final int mode;
    /**
     * Set by doInBackground only when mode 2 began a new deadline, and read afterwards by
     * onPostExecute.
     */
    public boolean timerStarted = false;
    /** Set when no progress dialog is wanted; text then stays null, so none is shown. */
    public boolean silent = false;

    @Override
    public final Object doInBackground(Object... params) {
        short status;
        String imagePath;
        // One-slot buffer through which getCachedImagePath hands back the reply status alongside
        // the returned path.
        ShortBuffer resultBuffer = ShortBuffer.allocate(1);
        boolean isEosRemote = false;
        if (AppSettings.isAdvancedModeEnabled()) {
            Context context = CRApplication.instance.getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference is only read in advanced mode; otherwise false is passed.
            isEosRemote = prefs.getBoolean(context.getString(2131820587), false);
        }
        // Retry while the camera reports busy
        do {
            imagePath = CameraUtils.getCachedImagePath(this.info.getStruct(), isEosRemote, resultBuffer);
            status = resultBuffer.get(0);
            // Any status other than 8217 ends the loop, and error statuses go on to onPostExecute.
            // There is no retry limit, so a status that stays 8217 keeps this thread looping.
            if (status != 8217) continue;
            DebugLog.logBusy();
            SystemClock.sleep(1000L);
        } while (status == 8217);
        float delay = AppSettings.getDownloadDelaySeconds();
        // Example: with a delay of 2.5 s, mode 2 and lastEventTime 0, lastEventTime becomes now +
        // 2500 ms and timerStarted is set. In another mode the deadline is only pushed forward if
        // one is already running, and a delay of 0 or less clears it.
        if (delay > 0.0f && (this.mode == 2 || CameraFragment.lastEventTime != 0L)) {
            if (this.mode == 2 && CameraFragment.lastEventTime == 0L) {
                DebugLog.logTimerStart();
                this.timerStarted = true;
            }
            CameraFragment.lastEventTime = System.currentTimeMillis() + (long)(delay * 1000.0);
            DebugLog.logEventTime(CameraFragment.lastEventTime);
        } else {
            CameraFragment.lastEventTime = 0L;
        }
        return new Pair<Short, String>(Short.valueOf(status), imagePath);
    }

    @Override
    public final void onPostExecute(Object object) {
        Pair result = (Pair)object;
        this.dispatchPending();
        String imagePath = (String)result.second;
        // A non-OK status shows the PTP error even if a path came back, while OK with a null or
        // empty path shows a plain error.
        if (((Short)result.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showPtpError("Failed to download image.", (Short)result.first);
        } else if (imagePath != null && !imagePath.isEmpty()) {
            EventBus.getDefault().post(new NamedObjectInfo(imagePath, this.info));
            if (this.timerStarted) {
                // Runs only after a successful download, and only for the task that began the
                // deadline.
                new Thread(new i_2(16, this)).start();
            }
        } else {
            CameraUtils.showError("Failed to download image.");
        }
    }

    public BusyRetryDownloadTask(ObjectInfo info, int mode) {
        this.info = info;
        this.mode = mode;
    }
}
