/*
 * Asks the camera to zoom its lens in the stored direction and reports any non-OK response as an
 * error.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public final class ZoomLensRunnable implements Runnable {
    public final byte direction;

    public ZoomLensRunnable(byte direction) {

        this.direction = direction;
    }

    @Override
    public final void run() {

        short result = PtpLibrary.INSTANCE.PtpSonyInterface_ZoomLens(this.direction);
        // 8193 (0x2001) is the PTP "OK" response code
        if (result != PtpLibrary.PTP_Response_OK) {

            // The raw response code is logged and also passed to the error display.
            DebugLog.logResponseCode(result);
            CameraUtils.showError("Failed to zoom lens.", result);
        }
    }
}
