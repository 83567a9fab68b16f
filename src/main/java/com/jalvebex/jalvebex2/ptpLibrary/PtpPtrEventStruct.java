/*
 * JNA mapping of an event as a type code plus a union that holds a property pointer, an
 * object-info pointer or a plain int. Both structure members are ByReference, so the union only
 * needs room for the larger of a pointer and an int. PtpEventStruct, by contrast, lays the object
 * info out inside its union. The typed constructors pick the member with setType so that write()
 * sends it, and the member must likewise be selected before read() for JNA to fill the structure
 * behind the pointer.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

// Standard Event Dataset structure
public class PtpPtrEventStruct extends Structure
	{
	public int type;
	public value_union value;
	

    public static class ByReference extends PtpPtrEventStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends PtpPtrEventStruct implements com.sun.jna.Structure.ByValue {}
    
    
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("type",
				             "value");
		}
	
	public PtpPtrEventStruct()
		{
		super();
		}
	
	public PtpPtrEventStruct(int _type, value_union _value)
		{
		super();
		this.type = _type;
		this.value = _value;
		}
	
	public PtpPtrEventStruct(Pointer p)
		{
		super(p);
		}
	
	public static class value_union extends Union
		{
		
		public PropertyStruct.ByReference property;
		
		/**
		 * Because this is ByReference, only the address is stored here; the object info itself
		 * stays in its own native memory.
		 */
		public PtpObjectInfoStruct.ByReference newObject;
		
		public int intValue;
		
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
		
		public value_union(PropertyStruct.ByReference property)
			{
			super();
			this.property = property;
			this.setType(PropertyStruct.ByReference.class);
			}
		
		public value_union(PtpObjectInfoStruct.ByReference newObject)
			{
			super();
			this.newObject = newObject;
			this.setType(PtpObjectInfoStruct.ByReference.class);
			}
		
		/**
		 * Attaches the union to native memory with no member selected.
		 */
		public value_union(Pointer p)
			{
			super(p);
			}
		
		public static class ByReference extends value_union implements com.sun.jna.Structure.ByReference {}
		public static class ByValue extends value_union implements com.sun.jna.Structure.ByValue {}
		}
	
	}
