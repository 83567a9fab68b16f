/*
 * Maps a pair made of a one-byte type and an int value to a C struct for JNA.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class OlcInfoStruct extends Structure {

    public static class ByValue extends OlcInfoStruct implements Structure.ByValue {}
    public static class ByReference extends OlcInfoStruct implements Structure.ByReference
    {
        public ByReference() {
            super();
        }

        /**
         * Unlike the base Pointer constructor, this one reads native memory at once, so the fields
         * hold the native values as soon as construction returns.
         */
        public ByReference(Pointer p) {
            super(p);
            this.read();
        }
    }

    /**
     * Default alignment puts three padding bytes after type, so value sits at offset 4 and the
     * struct is 8 bytes.
     */
    public byte type;
    public int value;

    public OlcInfoStruct(){
        super();
    }

    public OlcInfoStruct(byte type, int value){
        super();

        this.type = type;
        this.value = value;
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("type",
                "value");
    }

    public OlcInfoStruct(Pointer p){
        super(p);
    }
}
