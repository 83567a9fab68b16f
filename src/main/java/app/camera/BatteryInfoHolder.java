/*
 * Holds one BatteryInfoStruct.ByReference in a final field set at construction; null is accepted.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.BatteryInfoStruct;

public final class BatteryInfoHolder {
    public final BatteryInfoStruct.ByReference info;

    public BatteryInfoHolder(BatteryInfoStruct.ByReference info) {
        this.info = info;
    }
}
