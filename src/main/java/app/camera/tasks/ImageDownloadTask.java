/*
 * Saves one camera object to the device gallery in the background and reports the outcome. The
 * save helper's short code becomes Pair.first. onPostExecute calls dispatchPending and then shows
 * either a success message or one of three error messages.
 */
package app.camera.tasks;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import android.content.Context;
import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.drawing.UiTask;

public final class ImageDownloadTask extends UiTask {
    public final Context context;
    public final ObjectInfo objectInfo;
    public final boolean showSuccess;

    public ImageDownloadTask(ObjectInfo objectInfo2, Context context2) {
        this.objectInfo = objectInfo2;
        this.context = context2;
        // showSuccess is always true here, so every successful save logs "Image saved."
        this.showSuccess = true;
    }

    @Override
    public final Object doInBackground(Object[] voidArr) {
        return new Pair(Short.valueOf(CameraUtils.saveImageToGallery(this.objectInfo, this.context)), null);
    }

    @Override
    public final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        dispatchPending();
        if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
            if (this.showSuccess) {
                CameraUtils.logMessage("Image saved.");
            }
        } else if (((Short) pair.first).shortValue() == 22) {
            CameraUtils.showPtpError("Failed to download image", (Short) pair.first);
        } else if (((Short) pair.first).shortValue() == 44) {
            CameraUtils.showError("Failed to save image to public directory");
        } else {
            CameraUtils.showPtpError("Unable to download %s", (Short) pair.first);
        }
    }
}
