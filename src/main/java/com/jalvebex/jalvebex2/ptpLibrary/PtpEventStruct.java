/*
 * JNA mapping of an event as a type code followed by a union payload. The union holds either a
 * pointer to a PropertyStruct, a PtpObjectInfoStruct laid out in place, an OlcInfoStruct, or a
 * plain int. Each typed constructor selects its member with setType, so that write() sends only
 * that member. JNA leaves structure members of a union unread unless setType has selected them, so
 * the member matching the event must be chosen before read().
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

// Standard Event Dataset structure
public class PtpEventStruct extends Structure
	{
	public int type;
	/**
	 * The union is embedded inline. Its size is that of its largest member, which includes a whole
	 * PtpObjectInfoStruct laid out in place.
	 */
	public PtpEventStruct.value_union value;
	

    public static class ByReference extends PtpEventStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends PtpEventStruct implements com.sun.jna.Structure.ByValue {}
    
    
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("type",
				             "value");
		}
	
	public PtpEventStruct()
		{
		super();
		}
	
	public PtpEventStruct(int _type, PtpEventStruct.value_union _value)
		{
		super();
		this.type = _type;
		this.value = _value;
		}
	
	public PtpEventStruct(Pointer p)
		{
		super(p);
		}
	
	public static class value_union extends Union
		{
		
		/**
		 * Because this is a ByReference field, the union stores only a pointer to the property
		 * record.
		 */
		public PropertyStruct.ByReference property;
		
		/**
		 * PtpObjectInfoStruct is not a ByReference type, so the object info is laid out inside the
		 * union itself.
		 */
		public PtpObjectInfoStruct newObject;
		
		public OlcInfoStruct olcInfo;
		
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
		
		public value_union(PtpObjectInfoStruct newObject)
			{
			super();
			this.newObject = newObject;
			this.setType(PtpObjectInfoStruct.class);
			}
		
		public value_union(OlcInfoStruct olcInfo)
			{
			super();
			this.olcInfo = olcInfo;
			this.setType(OlcInfoStruct.class);
			}
		
		/**
		 * Maps the union onto existing native memory without selecting a member.
		 */
		public value_union(Pointer p)
			{
			super(p);
			}
		
		public static class ByReference extends value_union implements com.sun.jna.Structure.ByReference {}
		public static class ByValue extends value_union implements com.sun.jna.Structure.ByValue {}
		}
	
	}
