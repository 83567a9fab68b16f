/*
 * Reads the battery status from the device in the background and, on the UI side, either reports
 * the failure or posts the filled struct on the EventBus. On success it also schedules a follow-up
 * after 20 seconds.
 */
package app.camera.ui;

import android.os.Handler;
import android.util.Pair;

import androidx.activity.i_2;

import com.jalvebex.jalvebex2.ptpLibrary.BatteryInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.drawing.UiTask;
import app.camera.BatteryInfoHolder;
import app.camera.tasks.CameraUtils;
import org.greenrobot.eventbus.EventBus;
import logging.DebugLog;

public final class BatteryInfoTask extends UiTask {

  @Override
  public final Object doInBackground(Object[] voids) {
    // The native call fills this struct in place, so the struct travels with the result code for
    // onPostExecute to read.
    final BatteryInfoStruct.ByReference batteryInfo = new BatteryInfoStruct.ByReference();
    final short resultCode = PtpLibrary.INSTANCE.Comms_GetJalveBexBatteryInfo(batteryInfo);
    return new Pair<>(resultCode, batteryInfo);
  }

  @Override
  public final void onPostExecute(Object o) {
    final Pair result = (Pair) o;
    this.dispatchPending();
    // 8193 (0x2001) is the PTP "OK" response code
    if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
      DebugLog.logErrorCode(result.first);
      CameraUtils.showError("Failed to get JalveBex battery info", (Short) result.first);
    } else {
      final BatteryInfoStruct.ByReference batteryInfo = (BatteryInfoStruct.ByReference) result.second;
      EventBus.getDefault().post(new BatteryInfoHolder(batteryInfo));
      // The Handler binds to the calling thread's looper and runs the i_2 object built with code
      // 15 and this task after 20000 ms. This happens only on success.
      new Handler().postDelayed(new i_2(15, this), 20000L);
    }
  }
}
