/*
 * Uploads a bundled firmware image to the connected device in the background and, on success,
 * starts a follow-up task. doInBackground connects if needed, checks the device battery, copies
 * the asset for the current platform version into the cache directory, and passes that path to the
 * library's update call. The result Pair holds either the library response or a sentinel code.
 * -234 means an error was already shown, 0 means the file copy failed, and -1111 means no
 * connection could be made.
 */
package app.camera.tasks;

import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.BatteryInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.camera.FirmwareStartedEvent;

import app.drawing.UiTask;

import connection.ArgUtils;
import logging.DebugLog;
import org.greenrobot.eventbus.EventBus;

public final class FirmwareUploadTask extends UiTask {
    @Override
    public final Object doInBackground(Object[] params) {
        Pair<Short, Object> pair;
        if (ArgUtils.isConnected() || ArgUtils.connect(CRApplication.instance)) {
            BatteryInfoStruct.ByReference byReference = new BatteryInfoStruct.ByReference();
            if (PtpLibrary.INSTANCE.Comms_GetJalveBexBatteryInfo(byReference) != PtpLibrary.PTP_Response_OK) {
                CameraUtils.showError("Failed to get battery info.", (short) 0);
                pair = new Pair<>((short) -234, null);
            } else if (byReference.timeToEmpty <= 0 || byReference.timeToEmpty >= 60) {
                File file = new File(CRApplication.instance.getCacheDir() + "/fw.bin");
                try {
                    // The asset is chosen by whether the reported platform version is exactly
                    // 2.0f; any other value selects the second image.
                    InputStream open = CRApplication.instance.getAssets().open(PtpLibrary.INSTANCE.Comms_PlatformVersion() == 2.0f ? "CR2-v23-2.bin" : "CR2-v23-2_5.bin");
                    // The buffer is filled in a loop because one read may return fewer bytes than
                    // asked. A negative read before the buffer is full throws EOFException, which
                    // is handled below.
                    byte[] bArr = new byte[open.available()];
                    int off = 0;
                    while (off < bArr.length) {
                        int n = open.read(bArr, off, bArr.length - off);
                        if (n < 0) {
                            throw new EOFException();
                        }
                        off += n;
                    }
                    open.close();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(bArr);
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read or write failure returns 0, which onPostExecute reports as a
                    // preparation failure.
                    return new Pair<>((short) 0, null);
                }
                pair = new Pair<>(PtpLibrary.INSTANCE.Comms_UpdateFirmware(file.getPath()), null);
            } else {
                CameraUtils.showError("JalveBex 2 battery is too low to update the firmware. Please connect to the charger and try again.", (short) 0);
                pair = new Pair<>((short) -234, null);
            }
            return pair;
        }
        DebugLog.warn();
        return new Pair<>((short) -1111, null);
    }

    @Override
    public final void onPostExecute(Object obj) {
        Pair<Short, Object> pair = (Pair) obj;
        DebugLog.debug(pair.first);
        dispatchPending();
        // -234 means the message was already shown in the background step, so nothing more is
        // reported.
        if (((Short) pair.first).shortValue() == -234) {
            return;
        }
        if (((Short) pair.first).shortValue() == 0) {
            CameraUtils.showError("Failed to prepare firmware update", (short) 0);
        } else if (((Short) pair.first).shortValue() == -1111) {
            CameraUtils.showError("Failed to connect to JalveBex.", (Short) pair.first);
        } else if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to upload firmware.", (Short) pair.first);
        } else {
            EventBus.getDefault().post(new FirmwareStartedEvent());
            // After a successful upload the event is posted first, then the follow-up task is
            // started with this task passed in.
            DeleteImagesTask firmwareUpdateTask = new DeleteImagesTask(0, this);
            firmwareUpdateTask.text = "Updating Firmware...\nDo NOT turn off JalveBex";
            firmwareUpdateTask.execute();
        }
    }
}
