/*
 * Holds a response header made of a length, a type and a response code. It is either mapped by JNA
 * onto native memory or parsed by hand from a little-endian byte array.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class ControlResponseMessageStruct extends Structure{


    public static class ByReference extends ControlResponseMessageStruct implements Structure.ByReference{}
    public static class ByValue extends ControlResponseMessageStruct implements Structure.ByValue{}

    @Override
    public final List getFieldOrder() {
        return Arrays.asList("length",
                "type",
                "responseCode");
    }

    public int length;
    public byte type;
    public short responseCode;
    /**
     * Counts the packed header bytes that the byte-array constructor reads (4 + 1 + 2); JNA's
     * default-aligned layout may pad after type, so size() can differ from this value.
     */
    public final static int NativeLength = 7;


    public ControlResponseMessageStruct(){
        super();
    }



    public ControlResponseMessageStruct(byte type, short response, int length){
        this.length = length;
        this.type = type;
        this.responseCode = response;
    }

    /**
     * Reads bytes 0-3 as the length, byte 4 as the type and bytes 5-6 as the code, all
     * little-endian; for example, 0A 00 00 00 | 03 | 01 20 gives length 10, type 3 and
     * responseCode 0x2001. An array shorter than 7 bytes throws.
     */
    public ControlResponseMessageStruct(byte[] feedbackHeader){

        ByteBuffer bufferl = ByteBuffer.wrap(feedbackHeader, 0,4);
        length = bufferl.order(ByteOrder.LITTLE_ENDIAN).getInt();
        type = feedbackHeader[4];

        ByteBuffer bufferr = ByteBuffer.wrap(feedbackHeader, 5,2);
        responseCode = bufferr.order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public ControlResponseMessageStruct(Pointer p){
        super(p);
    }
}
