/*
 * Library delegate for Fuji sessions: each invoke sends the Fuji stop-live-view command and
 * returns its status.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

public final class FujiStopLiveViewCallback implements PtpLibrary.FujiStopLiveViewDelegate {

    @Override
    public short invoke() { return PtpLibrary.INSTANCE.Comms_SendFujiStopLiveView(); }

}
