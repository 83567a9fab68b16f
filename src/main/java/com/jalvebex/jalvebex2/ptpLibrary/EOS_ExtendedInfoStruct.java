/*
 * Maps a native per-object info record for JNA: five ints, a padding int, a fixed 64-byte name
 * buffer and two more ints. The record is 96 bytes in total with no implicit padding. Fields can
 * be set from Java values, or the struct can be laid over native memory.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class EOS_ExtendedInfoStruct extends Structure {

    public static class ByReference extends EOS_ExtendedInfoStruct implements Structure.ByReference {}
    public static class ByValue extends EOS_ExtendedInfoStruct implements Structure.ByValue {}

    public int objectId;
    public int storageId;
    public int format;
    public int objectLength;
    public int parentId;
    public int pad;
    /**
     * Fixed-size arrays are embedded inline in the native layout, so the length must stay 64; the
     * name occupies offsets 24 through 87.
     */
    public byte[] fileName= new byte[64];
    public int timestamp;
    public int rating;

    public EOS_ExtendedInfoStruct(){
        super();
    }



    public EOS_ExtendedInfoStruct(int objectId, int storageId, int storageFormat, int objectLength, int parent, byte[] fileNameBytes, int timestamp, int rating) {
        super();
        this.objectId = objectId;
        this.storageId = storageId;
        this.format = storageFormat;
        this.objectLength = objectLength;
        this.parentId = parent;

        // Rejects any array that is not exactly 64 bytes, since JNA sizes the struct from this
        // array and a different length would no longer match the native layout; the caller's array
        // is kept rather than copied.
        if (fileNameBytes.length != this.fileName.length)
            throw new IllegalArgumentException("Wrong array size !");
        this.fileName = fileNameBytes;

        this.timestamp = timestamp;
        this.rating = rating;


    }

    public EOS_ExtendedInfoStruct(Pointer p){
        super(p);
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("objectId",
                "storageId",
                "format",
                "objectLength",
                "parentId",
                "pad",
                "fileName",
                "timestamp",
                "rating");
    }


}
