/*
 * Describes one property in the form JNA maps to native memory. It holds the property code, a name
 * address and length, a type, the current integer value, a value-name address and length, and a
 * valid-values address with its count and byte length, plus a write flag.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class JniPropertyStruct extends Structure
{

    public static class ByReference extends JniPropertyStruct implements Structure.ByReference {}
    public static class ByValue extends JniPropertyStruct implements Structure.ByValue {}

    public int propertyCode;
    /**
     * Only the address is copied between Java and native memory; reading the data behind it takes
     * a separate call on the Pointer.
     */
    public Pointer name;
    public int nameLength;
    public int dataType;
    public int intValue;
    public Pointer valueName;
    public int valueNameLength;
    /**
     * A short between int fields, so default alignment pads two bytes after it and
     * validValuesLength stays 4-aligned.
     */
    public short numValidValues;
    public int validValuesLength;
    public Pointer validValues;
    public byte writeEnabled;

    public JniPropertyStruct() {
        super();
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("propertyCode",
                "name",
                "nameLength",
                "dataType",
                "intValue",
                "valueName",
                "valueNameLength",
                "numValidValues",
                "validValuesLength",
                "validValues",
                "writeEnabled");
    }

    public JniPropertyStruct(Pointer p){
        super(p);
    }
}
