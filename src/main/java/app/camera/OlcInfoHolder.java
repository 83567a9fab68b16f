/*
 * Holds one OlcInfoStruct.ByReference in a final field, assigned once by the constructor.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.OlcInfoStruct;

public final class OlcInfoHolder {
    public final OlcInfoStruct.ByReference info;
    public OlcInfoHolder(OlcInfoStruct.ByReference info) {
        this.info = info;
    }
}
