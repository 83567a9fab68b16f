/*
 * JNA mapping of a native property record holding a code, a name pointer, a data type, a value, a
 * value-name pointer, a pointer to selectable value/name pairs with their count, and a write flag.
 * The value is a small union of an int or a string pointer, and its typed constructors use setType
 * to choose which member is written to native memory. JNA lays the fields out in the order given
 * by getFieldOrder, so the Java fields and that list must stay in step.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

// Standard Property Dataset structure
public class PropertyStruct extends Structure
	{
    public int propertyCode;
    /**
     * This is a raw native character pointer, so the text stays in native memory; read it with
     * Pointer methods such as getString, which need a non-null pointer.
     */
    public Pointer name;
    public int dataType;
	/**
	 * The union is embedded inline, so the struct reserves room here for the larger of the union's
	 * two members.
	 */
	public value_union value;
	public Pointer valueName;
	public short numValidValues;
	/**
	 * JNA stores this field as one native pointer because its type is a ByReference;
	 * numValidValues just above is the count kept beside it.
	 */
	public PropertyValueNamesStruct.ByReference validValues;
    public byte writeEnabled;
	

    public static class ByReference extends PropertyStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends PropertyStruct implements com.sun.jna.Structure.ByValue {}
    
    
	/**
	 * JNA builds the native layout from this list, so it must name every public field in native
	 * order. Renaming or adding a field without updating the list breaks the layout.
	 */
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("propertyCode",
							 "name",
							 "dataType",
							 "value",
							 "valueName",
							 "numValidValues",
							 "validValues",
							 "writeEnabled");
		}
	
	public PropertyStruct()
		{
		super();
		}
	public PropertyStruct(int _propertyCode,
						  Pointer _name,
						  int _dataType,
						  value_union _value,
						  Pointer _valueName,
						  short _numValidValues,
						  PropertyValueNamesStruct.ByReference _validValues,
						  byte _writeEnabled)
		{
		super();
		this.propertyCode = _propertyCode;
		this.name = _name;
		this.dataType = _dataType;
		this.value = _value;
		this.valueName = _valueName;
		this.numValidValues = _numValidValues;
		this.validValues = _validValues;
		this.writeEnabled = _writeEnabled;
		}
	/**
	 * Attaches the structure to existing native memory; the fields keep their defaults until
	 * read() is called.
	 */
	public PropertyStruct(Pointer p)
		{
		super(p);
		}
	
	/**
	 * The no-arg constructor selects no member. The typed constructors call setType, so that
	 * write() sends either the int or the pointer.
	 */
	public static class value_union extends Union
		{
		
		public int intValue;
		public Pointer string;
		
		public value_union()
			{
			super();
			}
		
		public value_union(int _intValue)
			{
			super();
			this.intValue = _intValue;
			this.setType(int.class);
			}
		
		public value_union(Pointer _string)
			{
			super();
			this.string = _string;
			this.setType(Pointer.class);
			}
		
		public static class ByReference extends value_union implements com.sun.jna.Structure.ByReference {}
		public static class ByValue extends value_union implements com.sun.jna.Structure.ByValue {}
		}
	
	
	}
