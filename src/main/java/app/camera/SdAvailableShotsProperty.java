package app.camera;

import app.common.ValueHolder;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

// Wrapper class to hold a CRProperty and its current shots value
public final class SdAvailableShotsProperty extends ValueHolder {
    /**
     * This is a snapshot read once from the library, not from the property. Reading a newer count
     * requires a new instance.
     */
    public final int sdAvailableShots;
    public SdAvailableShotsProperty(CRProperty property) {
        super(property);
        // Read the number of available shots from the library when constructed
        this.sdAvailableShots = PtpLibrary.INSTANCE.PtpGenericInterface_GetSdAvailableShots();
    }
}
