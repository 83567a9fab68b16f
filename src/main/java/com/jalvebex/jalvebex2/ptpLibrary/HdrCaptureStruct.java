/*
 * Carries the settings and progress of a bracketed capture run: property code, start value, step,
 * shot count, start point, extra delay and shots taken. It maps to a C struct through JNA, or it
 * can be decoded from a raw little-endian byte array. The two routes use different byte offsets.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class HdrCaptureStruct extends Structure {

    public static class ByReference extends HdrCaptureStruct implements Structure.ByReference {}
    public static class ByValue extends HdrCaptureStruct implements Structure.ByValue {}

    public int propertyCode;
    public int startValue;
    public int stepSize;
    public short hdrNumShots;
    public byte hdrStartPoint;
    /**
     * Under JNA's default alignment this float sits at offset 16 after one padding byte, and
     * hdrShotsTakenFeedback sits at 20, giving a 24-byte struct.
     */
    public float additionalDelaySec;
    public short hdrShotsTakenFeedback;

    public HdrCaptureStruct(){
        super();
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("propertyCode",
                "startValue",
                "stepSize",
                "hdrNumShots",
                "hdrStartPoint",
                "additionalDelaySec",
                "hdrShotsTakenFeedback");
    }

    public HdrCaptureStruct(int propertyCode, int startValue, int stepSize, short hdrNumShots, byte hdrStartPoint, float additionalDelaySec, short hdrShotsTakenFeedback){
        super();

        this.propertyCode = propertyCode;
        this.startValue = startValue;
        this.stepSize = stepSize;
        this.hdrNumShots = hdrNumShots;
        this.hdrStartPoint = hdrStartPoint;
        this.additionalDelaySec = additionalDelaySec;
        this.hdrShotsTakenFeedback = hdrShotsTakenFeedback;
    }

    public HdrCaptureStruct(Pointer p){
        super(p);
    }

    /**
     * Decodes a 21-byte packed record: ints at offsets 0, 4 and 8, the shot count at 12, the start
     * point at 14, the float delay at 15 and the feedback short at 19, all little-endian. For
     * example, bytes 12-13 of 05 00 give hdrNumShots 5. These offsets differ from the aligned
     * native layout, so a buffer for this constructor cannot be swapped with native memory read
     * through the Pointer constructor. An array shorter than 21 bytes throws.
     */
    public HdrCaptureStruct(byte[] rawData){
        ByteBuffer bufferInt1 = ByteBuffer.wrap(rawData, 0, 4);
        this.propertyCode = bufferInt1.order(ByteOrder.LITTLE_ENDIAN).getInt();

        ByteBuffer bufferInt2 = ByteBuffer.wrap(rawData, 4, 4);
        this.startValue = bufferInt2.order(ByteOrder.LITTLE_ENDIAN).getInt();

        ByteBuffer bufferInt3 = ByteBuffer.wrap(rawData, 8, 4);
        this.stepSize = bufferInt3.order(ByteOrder.LITTLE_ENDIAN).getInt();

        ByteBuffer bufferShort = ByteBuffer.wrap(rawData, 12, 2);
        this.hdrNumShots = bufferShort.order(ByteOrder.LITTLE_ENDIAN).getShort();

        this.hdrStartPoint = rawData[14];


        // getFloat reinterprets the four bytes as an IEEE 754 float bit pattern; it does not
        // convert an integer value.
        ByteBuffer bufferFloat = ByteBuffer.wrap(rawData, 15, 4);
        this.additionalDelaySec = bufferFloat.order(ByteOrder.LITTLE_ENDIAN).getFloat();

        ByteBuffer bufferShort1 = ByteBuffer.wrap(rawData, 19, 2);
        this.hdrShotsTakenFeedback = bufferShort1.order(ByteOrder.LITTLE_ENDIAN).getShort();
    }
}
