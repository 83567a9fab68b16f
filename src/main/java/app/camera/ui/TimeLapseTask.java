/*
 * Background task that asks the PTP library to start a repeat-capture sequence and reports the
 * outcome on the UI thread. doInBackground chooses a delay based on whether the camera is in bulb
 * mode, converts units and sends one command. The result code travels in the first half of a Pair
 * to onPostExecute, which shows an error, or logs success and posts a RepeatCaptureStruct on the
 * EventBus.
 */
package app.camera.ui;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.RepeatCaptureStruct;

import app.drawing.UiTask;
import app.camera.tasks.CameraUtils;
import logging.DebugLog;
import settings.AppSettings;
import org.greenrobot.eventbus.EventBus;

public final class TimeLapseTask extends UiTask {

    public final int numShots;
    public final int mode;
    /**
     * Only one of normalDelaySec and bulbDelaySec is sent, chosen by the camera's bulb-mode state
     * when the task runs.
     */
    public final int normalDelaySec;
    public final int flags;
    public final int option;
    public final int bulbDelaySec;
    /**
     * Held in milliseconds and converted to seconds before sending.
     */
    public final int bulbDurationMs;
    public final int initialDelaySec;
    public final int intervalDelaySec;

    public TimeLapseTask(int numShots, int mode, int normalDelaySec, int flags, int option, int bulbDelaySec, int bulbDurationMs, int initialDelaySec, int intervalDelaySec) {
        this.numShots = numShots;
        this.mode = mode;
        this.normalDelaySec = normalDelaySec;
        this.flags = flags;
        this.option = option;
        this.bulbDelaySec = bulbDelaySec;
        this.bulbDurationMs = bulbDurationMs;
        this.initialDelaySec = initialDelaySec;
        this.intervalDelaySec = intervalDelaySec;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        PtpLibrary library = PtpLibrary.INSTANCE;

        Pair result;
        int delaySec;
        // On Fuji, a failed reconnect skips the command and returns code -255 instead.
        if (library.PtpGenericInterface_IsFuji() > 0 && !CameraUtils.waitForConnection()) {
            result = new Pair((short) -255, null);
        } else {
            DebugLog.trace();
            byte captureOption = (byte) AppSettings.getCaptureOption();
            float captureDelay = AppSettings.getCaptureDelaySeconds();
            // A zero or negative capture delay is raised to 0.01 s before sending.
            if ((double) captureDelay <= 0.0D) {
                captureDelay = 0.01F;
            }
            if (library.PtpGenericInterface_IsBulbMode() > 0) {
                delaySec = bulbDelaySec;
            } else {
                delaySec = normalDelaySec;
            }
            float initialDelay = (float) initialDelaySec;
            float intervalDelay = (float) intervalDelaySec;
            // 2500 ms gives 2.5 s.
            float bulbDurationSec = (float) bulbDurationMs / 1000.0F;

            int optionValue = option;
            short repeatImageCapture = (short) library.Comms_SendRepeatImageCapture(this.numShots, initialDelay, intervalDelay, bulbDurationSec, mode, delaySec, flags, optionValue, captureOption, captureDelay, (byte) 1);

            // The Pair's second element is always null; only first is read.
            result = new Pair(repeatImageCapture, null);
        }

        return result;
    }

    @Override
    public final void onPostExecute(Object value) {
        Pair result = (Pair) value;
        this.dispatchPending();

        DebugLog.trace();

        // Codes are checked in order. -191 reports a sequence already running, PTP_Response_OK
        // posts the new sequence's settings, -234 is dropped silently, and any other code shows a
        // failure with that code.
        if (((Short) result.first) != -191) {
            if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
                if (((Short) result.first) != -234) {

                    DebugLog.errorValue(result.first);
                    CameraUtils.showError("Failed to start time lapse: ", (short) ((Short) result.first));

                }
            } else {
                CameraUtils.logMessage("Time Lapse Initiated Successfully");
                RepeatCaptureStruct rcs = new RepeatCaptureStruct();
                rcs.initialDelaySec = initialDelaySec;
                // numShots is narrowed to short here, so counts above 32767 wrap.
                rcs.numShots = (short) numShots;
                rcs.bulbDurationSec = bulbDurationMs / 1000f;
                rcs.intervalDelaySec = intervalDelaySec;
                // The struct starts at zero shots taken and carries the same timing values that
                // were sent to the library.
                rcs.shotsTakenFeedback = 0;
                EventBus.getDefault().post(rcs);
            }
        } else {
            DebugLog.error();
            CameraUtils.showError("Time lapse failed, already performing automated sequence. Turning the JalveBex off and back on may be necessary.", (short) 0);
        }
    }

}
