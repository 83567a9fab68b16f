/*
 * For each chosen card object, gets a cached copy from the camera, shows progress text, and passes
 * the file path to ImageTransfer.uploadPhoto. The loop stops at the first camera error, a null
 * path, a non-null upload result, or when the fragment's scrolling flag is set. onPostExecute
 * turns the resulting Pair of status and name or value into a message, or logs cancellation.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import android.util.Pair;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import app.ui.icons.Messages;
import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import app.share.ImageTransfer;

public final class CardDownloadTask extends UiTask {
    public final List objects;
    public final CardContentsFragment fragment;

    public CardDownloadTask(CardContentsFragment fragment, ArrayList objects) {
        this.fragment = fragment;
        this.objects = objects;
    }

    @Override
    public final Object doInBackground(Object[] param) {

        Pair result = null;
        for (ObjectInfo object : (List<ObjectInfo>) this.objects) {
            // scrolling is checked both before the download and before the upload. -234 marks a
            // cancel.
            if (fragment.scrolling) {
                result = new Pair((short) -234, null);
                break;
            }
            setText("Downloading " + object.getName());
            // One-slot buffer through which getCachedImagePath reports its status. Position is
            // still 0, so rc.get() reads that slot.
            ShortBuffer rc = ShortBuffer.allocate(1);
            String path = CameraUtils.getCachedImagePath(object.getStruct(), false, rc);

            short status = rc.get();
            if (status != PtpLibrary.PTP_Response_OK) {
                result = new Pair(status, object.getName());
                break;
            }
            if (path == null) {
                // A null path with an OK status is reported as 22, which onPostExecute shows as a
                // download failure with the object's name.
                result = new Pair((short) 22, object.getName());
                break;
            }
            if (fragment.scrolling) {
                result = new Pair((short) -234, null);
                break;
            }
            String url;
            // A non-null return ends the loop with status 55 and that returned value. A null
            // return moves on to the next object.
            if ((url = ImageTransfer.uploadPhoto(path)) !=null) {
                result = new Pair((short) 55, url);
                break;
            }
        }

        // Still null only if no break happened: every object went through, or the list was empty.
        if (result == null) {
            result = new Pair(PtpLibrary.PTP_Response_OK, null);
        }

        return result;
    }

    @Override
    public final void onPostExecute(final Object path) {

        Pair result = (Pair) path;

        dispatchPending();

        if (((Short) result.first) != -234 && !fragment.scrolling) {

            // 8193 is success and shows nothing; 55 is a failed upload of the downloaded image.
            if (((Short) result.first) == PtpLibrary.PTP_Response_OK) {
            } else if (((Short) result.first) == 55) {
                CameraUtils.logMessage("Image(s) failed to print.");

            } else if (((Short) result.first) == 22) {
                CameraUtils.showError(String.format("Failed to download %s", result.second));

            } else if (((Short) result.first) == 44) {
                CameraUtils.showError((String) result.second);
            } else {
                CameraUtils.showPtpError(Messages.concat("Unable to download ", (String) result.second, "."), (Short) result.first);
            }
        } else {
            // Also reached when an error arrives while scrolling is still set, so that error is
            // not shown.
            CameraUtils.logTaggedMessage("", "Printing cancelled.");
        }
    }
}
