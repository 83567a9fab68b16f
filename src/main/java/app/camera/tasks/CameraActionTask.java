/*
 * Runs one camera command off the UI thread and reports its result. The action type chosen at
 * construction selects one of three commands: set a property, step a property, or start a bulb
 * capture. doInBackground calls runAction, which wraps the library's short response code in a
 * Pair. onPostExecute hands that Pair to handleResult, which calls dispatchPending first and then
 * reports success or failure for the chosen action.
 */
package app.camera.tasks;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.drawing.UiTask;

import settings.AppSettings;
import logging.DebugLog;

public final class CameraActionTask extends UiTask {
    public final int actionType;
    public final int propertyCode;
    public final int value;

    /**
     * Parameters arrive as (property code, value, action type), so the third argument, not the
     * first, picks the branch in runAction and handleResult.
     */
    public CameraActionTask(int i, int i2, int i3) {
        actionType = i3;
        this.propertyCode = i;
        this.value = i2;
    }

    // 0: set property, 1: increment property, otherwise: bulb capture
    public final Pair runAction() {
        int actionType2 = actionType;
        int value2 = value;
        switch (actionType2) {
            case 0:
                // The returned short is boxed into Pair.first so handleResult can unbox it as a
                // Short.
                return new Pair( Short.valueOf(PtpLibrary.INSTANCE.PtpGenericInterface_SetPropertyValue(this.propertyCode, value2, (byte) 1)), null);

            case 1:
                DebugLog.debug(this.propertyCode, value2);
                return new Pair(PtpLibrary.INSTANCE.PtpGenericInterface_IncrementProperty(this.propertyCode, value2), null );
                
            default:
                // Here the property code is the second argument, and value is divided by 1000 as a
                // float, so 2500 becomes 2.5f. The capture option byte is read from AppSettings at
                // call time.
                return new Pair(PtpLibrary.INSTANCE.Comms_SendRepeatImageCapture(1, this.propertyCode, 0.0f, value2 / 1000.0f, 0, 0, 0, 0, (byte) AppSettings.getCaptureOption(), 0.0f, (byte) 0), null);

        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Every branch makes the same runAction call; runAction itself chooses the command by
        // actionType.
        switch (actionType) {
            case 0:
                return runAction();

            case 1:
                return runAction();

            default:
                return runAction();

        }
    }

    public final void onPostExecute(Object param) {
        switch (actionType) {
            case 0:
                handleResult((Pair) param);
                return;

            case 1:
                handleResult((Pair) param);
                return;

            default:
                handleResult((Pair) param);
                return;

        }
    }

    public final void handleResult(Pair param) {
        switch (actionType) {
            case 0:
                dispatchPending();
                // Any code other than PTP_Response_OK counts as failure, and the message names the
                // property when the library knows its name.
                if (((Short) param.first).shortValue() != PtpLibrary.PTP_Response_OK) {
                    String name4 = PtpLibrary.INSTANCE.PtpGenericInterface_StringForPropertyCode(this.propertyCode);
                    if (name4 != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(name4);
                        CameraUtils.showError("Failed to set " + sb, (Short) param.first);
                        return;
                    }
                    // Fallback when no name is found: propertyCode 4660 gives "Failed to set
                    // property 0x1234".
                    CameraUtils.showError(String.format("Failed to set property 0x%X", Integer.valueOf(this.propertyCode)), (Short) param.first);
                    return;
                }
                return;

            case 1:
                dispatchPending();
                if (((Short) param.first).shortValue() != PtpLibrary.PTP_Response_OK) {
                    CameraUtils.showError("Failed to adjust property.", (Short) param.first);
                    return;
                }
                return;

            default:
                dispatchPending();
                // Unlike the two property branches, a successful bulb start is logged as a
                // message. A failure is also written to the debug log before the error is shown.
                if (((Short) param.first).shortValue() == PtpLibrary.PTP_Response_OK) {
                    CameraUtils.logMessage("Bulb Initiated Successfully");
                    return;
                }
                DebugLog.error(param.first);
                CameraUtils.showError("Bulb failed: ", (Short) param.first);
                return;

        }
    }
}
