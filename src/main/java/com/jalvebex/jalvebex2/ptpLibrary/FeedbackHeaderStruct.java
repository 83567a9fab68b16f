/*
 * Holds a feedback header made of a type, a response code and a data length. It is mapped by JNA
 * or decoded by hand from a little-endian byte array.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class FeedbackHeaderStruct extends Structure {

    public static class ByReference extends FeedbackHeaderStruct implements Structure.ByReference {}
    public static class ByValue extends FeedbackHeaderStruct implements Structure.ByValue {}

    @Override
    public final List getFieldOrder() {
        return Arrays.asList("automateType",
                "responseCode",
                "dataLength");
    }

    public byte automateType;
    public short responseCode;
    public int dataLength;
    /**
     * Counts the 7 packed bytes that the byte-array constructor consumes; JNA's default-aligned
     * layout of these fields pads after automateType, so size() need not equal this value.
     */
    public final static int NativeLength = 7;


    public FeedbackHeaderStruct() {
        super();
    }

    public FeedbackHeaderStruct(byte type, short response, int length) {
        super();

        this.automateType = type;
        this.responseCode = response;
        this.dataLength = length;
    }

    /**
     * Reads byte 0 as the type, bytes 1-2 as the code and bytes 3-6 as the length, all
     * little-endian; for example, 02 | 01 20 | 00 01 00 00 gives type 2, responseCode 0x2001 and
     * dataLength 256. Fewer than 7 bytes throws.
     */
    public FeedbackHeaderStruct(byte[] feedbackHeader) {
        super();

        automateType = feedbackHeader[0];

        ByteBuffer bufferr = ByteBuffer.wrap(feedbackHeader, 1,2);
        responseCode = bufferr.order(ByteOrder.LITTLE_ENDIAN).getShort();

        ByteBuffer bufferl = ByteBuffer.wrap(feedbackHeader, 3,4);
        dataLength = bufferl.order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public FeedbackHeaderStruct(Pointer p) {
        super(p);
    }

}
