/*
 * Runs one camera command off the UI thread and reports the outcome back on it. Mode 0 drives the
 * lens by argument while holding a lock, and any other mode sets bracketing to argument. The
 * background step returns a Pair whose first element is the response code, and handleResult checks
 * that code after dispatching pending work.
 */
package app.camera.ui;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;

public final class CameraCommandTask extends UiTask {
    public final int mode;
    public final int argument;

    public CameraCommandTask(final int argument, final int mode) {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final Object doInBackground(Object[] unused) {
        // Both branches call runCommand, which switches on mode itself, so every mode hands the
        // same Pair shape to onPostExecute.
        switch (this.mode) {
            case 0:
                return this.runCommand();
            default:
                return this.runCommand();
        }
    }

    @Override
    public final void onPostExecute(Object value) {
        switch (this.mode) {
            case 0:
                this.handleResult((Pair) value);
                return;
            default:
                this.handleResult((Pair) value);
                return;
        }
    }

    public final Pair runCommand() {
        final int argument = this.argument;
        switch (this.mode) {
            case 0:
                // The lock is taken here on the background thread and released in handleResult's
                // mode 0 branch, so the two must stay paired.
                CameraUtils.acquireLock();
                // Only the first element is read later; the second is always null.
                return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_DriveLens(argument), null);
            default:
                return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_SetBracketing(argument), null);
        }
    }

    public final void handleResult(final Pair pair) {
        switch (this.mode) {
            case 0:
                this.dispatchPending();
                CameraUtils.releaseLock();
                // 8193 is the success response code
                if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
                    CameraUtils.showError("Failed to adjust focus", (Short) pair.first);
                }
                return;
            default:
                this.dispatchPending();
                if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
                    CameraUtils.showError("Failed to set exposure bracketing", (Short) pair.first);
                }
                return;
        }
    }
}
