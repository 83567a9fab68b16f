/*
 * Maps a property description for JNA: a code, a native name address, a type and a pointer to a
 * separate value-names structure.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class PropertyNameStruct extends Structure {

    public static class ByValue extends PropertyNameStruct implements Structure.ByValue {}
    public static class ByReference extends PropertyNameStruct implements Structure.ByReference {}


    public int propertyCode;
    public Pointer name;
    public int type;
    /**
     * Stored as a native pointer rather than inline; a null pointer reads as null, and a non-null
     * one is read into a PropertyValueNamesStruct when this struct is read.
     */
    public PropertyValueNamesStruct.ByReference valueNames;


    public PropertyNameStruct()
    {
        super();
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("propertyCode",
                "name",
                "type",
                "valueNames");
    }


    /**
     * Sets the Java fields only; call write() to copy them, including the valueNames address, into
     * native memory.
     */
    public PropertyNameStruct(int propertyCode, Pointer name, int type, PropertyValueNamesStruct.ByReference valueNames)
    {
        super();
        this.propertyCode = propertyCode;
        this.name = name;
        this.type = type;
        this.valueNames = valueNames;
    }

    public PropertyNameStruct(Pointer p)
    {
        super(p);
    }
}
