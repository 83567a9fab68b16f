/*
 * Sends the client save permission to the device as byte 1 or 0. It shows an error when the
 * library's response is not PTP_Response_OK, and returns no result to the caller.
 */
package app.camera.tasks;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

public final class SavePermissionRunnable implements Runnable {
    public final boolean canSave;

    public SavePermissionRunnable(boolean canSave2) {
        this.canSave = canSave2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (PtpLibrary.INSTANCE.Comms_SendClientsCanSave(this.canSave ? (byte) 1 : 0) != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to send client save permissions.");
        }
    }
}
