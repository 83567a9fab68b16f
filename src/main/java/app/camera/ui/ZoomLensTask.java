/*
 * A Runnable that zooms the lens by a fixed step through the native interface. On a failed status
 * it logs the code and shows an error, and it returns nothing to the caller.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public final class ZoomLensTask implements Runnable {
  public final int zoomStep;

  public ZoomLensTask(int step) {
    super();
    this.zoomStep = step;
  }

  public void run() {
    final short status = PtpLibrary.INSTANCE.PtpEosInterface_ZoomLens(zoomStep);
    // 8193 (0x2001) is the PTP "OK" response code
    if (status != PtpLibrary.PTP_Response_OK) {
      DebugLog.logErrorCode(status);
      CameraUtils.showError("Failed to zoom lens.", status);
    }
  }
}
