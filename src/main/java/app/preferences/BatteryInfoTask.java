/*
 * Reads battery data from the connected device in the background and reports it on the UI side.
 * doInBackground returns a Pair of a status short and, when a read was tried, the filled
 * BatteryInfoStruct; onPostExecute branches on that status to log a warning, post a message dialog
 * through EventBus, or show an error.
 */
package app.preferences;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.BatteryInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;


import app.camera.tasks.CameraUtils;
import app.camera.tasks.NoOpClickListener;
import app.camera.ui.MessageDialogFragment;
import app.drawing.UiTask;
import org.greenrobot.eventbus.EventBus;
import logging.DebugLog;
import connection.ArgUtils;

public final class BatteryInfoTask extends UiTask {
    public final Object doInBackground(Object[] objArr) {
        Pair pair;
        if (!ArgUtils.isConnected()) {
            // -234 marks "not connected"
            Short valueOf = Short.valueOf((short) -234);
            pair = new Pair<>(valueOf, null);
        } else {
            BatteryInfoStruct.ByReference byReference = new BatteryInfoStruct.ByReference();
            // The library fills the struct passed by reference; its return value is only the
            // status kept as the pair's first element.
            short result = PtpLibrary.INSTANCE.Comms_GetJalveBexBatteryInfo(byReference);
            pair = new Pair<>(Short.valueOf(result), byReference);
        }
        return pair;
    }

    public final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        dispatchPending();
        // Testing the not-connected marker first keeps the null second element from ever being
        // read.
        if (((Short) pair.first).shortValue() == -234) {
            CameraUtils.logTaggedMessage("Warning", "Must be connected to get battery info.");
        } else if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
            // 8193: the battery info was read successfully
            BatteryInfoStruct.ByReference byReference = (BatteryInfoStruct.ByReference) pair.second;
            // Arguments follow the label order; temperature is divided by 10 in integer math, so
            // 2981 prints as 298 K, while the other fields print as raw shorts, and %% prints a
            // literal percent sign.
            String format = String.format("Voltage: %d mV\nNominal Total Capacity: %d mAh\nTotal Capacity: %d mAh\nRemaining Capacity: %d mAh\nCurrent: %d mA\nRemaining Time: %d mins\nRemaining Percentage: %d %%\nTemperature: %d K", new Object[]{Short.valueOf(byReference.voltage), Short.valueOf(byReference.fullAvailableCapacity), Short.valueOf(byReference.fullChargeCapacity), Short.valueOf(byReference.remainingCapacity), Short.valueOf(byReference.averageCurrent), Short.valueOf(byReference.timeToEmpty), Short.valueOf(byReference.stateOfCharge), Integer.valueOf(byReference.internalTemperature / 10)});
            DebugLog.d(format);
            MessageDialogFragment newInstance = MessageDialogFragment.newInstance(1, "Battery", format, new NoOpClickListener());
            EventBus.getDefault().post(newInstance);
        } else {
            // Every status other than the two handled codes ends here.
            CameraUtils.showError("Failed to get battery info.", (short) 0);
        }
    }
}
