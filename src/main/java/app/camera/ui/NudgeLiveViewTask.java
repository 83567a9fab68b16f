/*
 * Sends one live-view nudge in the given direction from the background, then reports a failed
 * status on completion. The second native argument is 0 when AppSettings reports inversion and 1
 * otherwise.
 */
package app.camera.ui;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import settings.AppSettings;
import app.drawing.UiTask;
import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public final class NudgeLiveViewTask extends UiTask {

  public final byte direction;

  public NudgeLiveViewTask(byte _direction) {
    super();
    this.direction = _direction;
  }

  @Override
  public final Object doInBackground(Object[] voids) {
    final short code = PtpLibrary.INSTANCE.PtpGenericInterface_NudgeLiveViewPosition(this.direction,
        (byte) (AppSettings.isInverted() ? 0 : 1));
    // The status is wrapped in a Pair with a null payload, the same shape the other tasks use.
    return new Pair<>(code, null);
  }

  @Override
  public final void onPostExecute(Object o) {
    final Pair result = (Pair) o;
    this.dispatchPending();
    // 8193 (0x2001) is the PTP "OK" response code
    if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
      DebugLog.logFailure();
      CameraUtils.showError("Failed to adjust live view position. ", (Short) result.first);
    }
  }
}
