/*
 * Adapter that forwards each focus-stack step number reported by the PTP library to the owning
 * fragment's postFocusAdjust.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

public final class FocusStackProgressDelegate implements PtpLibrary.FocusStackDelegate {
    public final FocusStackFragment owner;

    public FocusStackProgressDelegate(FocusStackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(int step) {
        this.owner.postFocusAdjust(step);
    }
}
