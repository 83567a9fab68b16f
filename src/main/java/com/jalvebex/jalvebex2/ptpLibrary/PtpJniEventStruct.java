/*
 * JNA mapping of an event in which a type code, a PtpObjectInfoStruct laid out in place, a
 * JniPropertyStruct and an int follow one another. Unlike the union-based event structs, every
 * member here has its own space. The struct therefore spans all of them together, plus alignment
 * padding.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

// Standard Event Dataset structure
public class PtpJniEventStruct extends Structure
	{
	public int type;
	public PtpObjectInfoStruct newObject;
	public JniPropertyStruct property;
	public int intValue;

    public static class ByReference extends PtpJniEventStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends PtpJniEventStruct implements com.sun.jna.Structure.ByValue {}
    
    
	@Override
	public final List<String> getFieldOrder()
		{
		// JNA lays the members out in this order, so the object info comes before the property
		// data in native memory.
		return Arrays.asList("type",
				             "newObject",
							 "property",
							 "intValue");
		}
	
	public PtpJniEventStruct()
		{
		super();
		}
	
	public PtpJniEventStruct(int _type,
							 PtpObjectInfoStruct _newObject,
							 JniPropertyStruct _property,
							 int _intValue)
		{
		super();
		this.type = _type;
		this.newObject = _newObject;
		this.property = _property;
		this.intValue = _intValue;
		}
	public PtpJniEventStruct(Pointer p)
		{
		super(p);
		}
	
	}
