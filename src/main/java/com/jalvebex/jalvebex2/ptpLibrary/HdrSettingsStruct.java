/*
 * Maps a bracketing configuration (property code, start value, step, shot count and start point)
 * to a C struct for JNA, either set from Java values or laid over native memory.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class HdrSettingsStruct extends Structure {

    public static class ByValue extends HdrSettingsStruct implements Structure.ByValue {}
    public static class ByReference extends HdrSettingsStruct implements Structure.ByReference {}

    public int propertyCode;
    public int startValue;
    public int stepSize;
    public int numShots;
    /**
     * The trailing byte ends at offset 17; default alignment rounds the struct up to 20 bytes, and
     * the native side must use the same size.
     */
    public byte hdrStartPoint;


    public HdrSettingsStruct() {
        super();
    }


    @Override
    public final List getFieldOrder() {
        return Arrays.asList("propertyCode",
                "startValue",
                "stepSize",
                "numShots",
                "hdrStartPoint");
    }

    /**
     * Sets only the Java fields; write(), or passing the struct to a native call, copies them out
     * to native memory.
     */
    public HdrSettingsStruct(int propertyCode, int startValue, int stepSize, int numShots, byte hdrStartPoint){
        super();
        this.propertyCode = propertyCode;
        this.startValue = startValue;
        this.stepSize = stepSize;
        this.numShots = numShots;
        this.hdrStartPoint = hdrStartPoint;
    }

    public HdrSettingsStruct(Pointer p){
        super(p);
    }

}
