/*
 * Downloads one camera object's image to a cached path in a single attempt. On an OK status with a
 * non-empty path, it posts a NamedObjectInfo carrying the path and the object to the EventBus, and
 * other outcomes show an error. doInBackground packs the reply status and path into a Pair that
 * onPostExecute unpacks.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.nio.ShortBuffer;

import app.camera.NamedObjectInfo;
import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import androidx.preference.PreferenceManager;
import settings.AppSettings;
import org.greenrobot.eventbus.EventBus;

public final class ImageDownloadTask
extends UiTask {
    public final ObjectInfo info;

    @Override
    public final Object doInBackground(Object ... params) {
        // getCachedImagePath writes the reply status into this single slot.
        ShortBuffer resultBuffer = ShortBuffer.allocate(1);
        boolean isEosRemote = false;
        if (AppSettings.isAdvancedModeEnabled()) {
            Context context = CRApplication.instance.getApplicationContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference is only consulted in advanced mode; otherwise false is passed.
            isEosRemote = prefs.getBoolean(context.getString(2131820587), false);
        }
        String imagePath = CameraUtils.getCachedImagePath(this.info.getStruct(), isEosRemote, resultBuffer);
        return new Pair<Short, String>(Short.valueOf(resultBuffer.get(0)), imagePath);
    }

    @Override
    public final void onPostExecute(Object object) {
        Pair result = (Pair)object;
        // Called before the result checks, so it runs on every outcome.
        this.dispatchPending();
        String imagePath = (String)result.second;
        // Status wins over path: a non-OK status reports the PTP code even if a path came back,
        // while OK with a null or empty path falls back to the plain message.
        if (((Short)result.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showPtpError("Failed to download image.", (Short)result.first);
        } else if (imagePath != null && !imagePath.isEmpty()) {
            EventBus.getDefault().post(new NamedObjectInfo(imagePath, this.info));
        } else {
            CameraUtils.showError("Failed to download image.");
        }
    }

    public ImageDownloadTask(ObjectInfo info) {
        this.info = info;
    }
}
