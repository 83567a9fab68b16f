/*
 * Shows each object's name as progress text and passes its info struct by value to the library
 * call. The scrolling flag is checked after each successful copy and ends the loop with -234.
 * onPostExecute maps the Pair of status and name to a message, or logs cancellation.
 */
package app.camera.ui;

import android.util.Pair;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.icons.Messages;
import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;

/**
 * Copies each listed card object from the camera to the box's SD card through
 * Comms_SD_SaveObjectFromCamera, stopping at the first object that fails.
 */
public final class SdCardTransferTask extends UiTask {
    public final List objects;
    public final CardContentsFragment fragment;

    public SdCardTransferTask(CardContentsFragment fragment, ArrayList objects) {
        this.fragment = fragment;
        this.objects = objects;
    }

    @Override
    public final Object doInBackground(Object[] param) {

        Pair result = null;
        for (ObjectInfo object : (List<ObjectInfo>) this.objects) {

            setText("Transfering " + object.getName());

            short status = PtpLibrary.INSTANCE.Comms_SD_SaveObjectFromCamera(new PtpObjectInfoStruct.ByValue(object.getStruct()));
            if (status != PtpLibrary.PTP_Response_OK) {
                result = new Pair(status, object.getName());
                break;
            }
            // Checked only after a copy returns, so the object in progress is always finished
            // before a cancel takes effect.
            if (fragment.scrolling) {
                result = new Pair((short) -234, null);
                break;
            }
        }

        // Still null only when no break happened: all copies succeeded or the list was empty.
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

            // 8193 is success and shows nothing; a failed copy shows its status with the object's
            // name.
            if (((Short) result.first) == PtpLibrary.PTP_Response_OK) {
            } else if (((Short) result.first) == 55) {
                // The loop sets no status of its own other than -234. This branch and those for 22
                // and 44 run only when Comms_SD_SaveObjectFromCamera returns that value.
                CameraUtils.logMessage("Image(s) failed to transfer.");

            } else if (((Short) result.first) == 22) {
                CameraUtils.showError(String.format("Failed to download %s", result.second));

            } else if (((Short) result.first) == 44) {
                CameraUtils.showError((String) result.second);
            } else {
                CameraUtils.showPtpError(Messages.concat("Unable to transfer ", (String) result.second, "."), (Short) result.first);
            }
        } else {
            // Also taken when an error arrives while scrolling is still set, so that error is not
            // shown.
            CameraUtils.logTaggedMessage("", "SD card transfer cancelled.");
        }
    }
}
