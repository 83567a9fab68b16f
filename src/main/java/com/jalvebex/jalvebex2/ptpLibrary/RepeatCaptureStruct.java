/*
 * Holds repeat-capture settings: a shot count, an initial delay, an interval and a bulb duration
 * in seconds, plus a shotsTakenFeedback short. An instance can be filled by JNA from native
 * memory, built from values, or decoded from a little-endian byte array in which the five fields
 * are packed back to back. The native field order comes from getFieldOrder, not from the order in
 * which the fields are declared.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class RepeatCaptureStruct extends Structure {

    /**
     * delay before the first shot, in seconds
     */
    public float initialDelaySec;

    /**
     * number of shots to be taken
     */
    public short numShots;

    /**
     * bulb duration for each shot, in seconds
     */
    public float bulbDurationSec;

    public short shotsTakenFeedback;

    /**
     * delay between two shots, in seconds
     */
    public float intervalDelaySec;

    // size in bytes of the serialized form
    public static final int NativeLength = 18;

    /**
     * Arguments arrive in getFieldOrder order: numShots, initialDelaySec, intervalDelaySec,
     * bulbDurationSec, shotsTakenFeedback.
     */
    public RepeatCaptureStruct(
                                short _numShots,
                                float _initialDelaySec,
                                float _intervalDelaySec,
                                float _bulbDurationSec,
                                short _shotsTakenFeedback
                                ) {
        super();

        this.numShots = _numShots;
        this.initialDelaySec = _initialDelaySec;
        this.intervalDelaySec = _intervalDelaySec;
        this.bulbDurationSec = _bulbDurationSec;
        this.shotsTakenFeedback = _shotsTakenFeedback;
        
    }

    public RepeatCaptureStruct() {
        super();
    }

    public RepeatCaptureStruct(Pointer p) {
        super(p);
    }

    // reads the little-endian packed layout
    public RepeatCaptureStruct(byte[] p) {
        super();
        // Offsets 0, 2, 6, 10 and 14 hold a short, three floats and a short, 16 bytes in all. An
        // array too short for a range throws IndexOutOfBoundsException. Example: bytes 03 00 give
        // numShots 3, and bytes 00 00 80 3F at offset 2 give initialDelaySec 1.0.
        this.numShots           = ByteBuffer.wrap(p,  0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
        this.initialDelaySec    = ByteBuffer.wrap(p,  2, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        this.intervalDelaySec   = ByteBuffer.wrap(p,  6, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        this.bulbDurationSec    = ByteBuffer.wrap(p, 10, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
        this.shotsTakenFeedback = ByteBuffer.wrap(p, 14, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static class ByReference extends RepeatCaptureStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends RepeatCaptureStruct implements com.sun.jna.Structure.ByValue {}
    
    /**
     * JNA lays the fields out in this order, which differs from the declaration order above and
     * matches the byte order read by the byte-array constructor.
     */
    @Override
    public final List<String> getFieldOrder() {
        return Arrays.asList(
                             "numShots",
                             "initialDelaySec",
                             "intervalDelaySec",
                             "bulbDurationSec",
                             "shotsTakenFeedback"
                             );
    }

}
