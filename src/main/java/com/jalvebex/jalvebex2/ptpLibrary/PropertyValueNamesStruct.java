/*
 * JNA mapping of one selectable value of a property: a native name pointer beside its int value.
 * PropertyStruct reaches these records through its validValues pointer.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

// Dataset structure associating a value with a name,
// used for the selectable values of a PTP property
public class PropertyValueNamesStruct extends Structure
	{
	/**
	 * This is a native text pointer, so the string itself stays in native memory and is not copied
	 * into Java.
	 */
	public Pointer name;
	public int value;
	

    public static class ByReference extends PropertyValueNamesStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends PropertyValueNamesStruct implements com.sun.jna.Structure.ByValue {}
    
    
	/**
	 * JNA uses this list for the layout, so name must come before value, in native field order.
	 */
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("name",
				             "value");
		}
	
	public PropertyValueNamesStruct()
		{
		super();
		}
	
	public PropertyValueNamesStruct(Pointer _name, int _value)
		{
		super();
		this.name = _name;
		this.value = _value;
		}
	
	public PropertyValueNamesStruct(Pointer p)
		{
		super(p);
		}
	
	}
