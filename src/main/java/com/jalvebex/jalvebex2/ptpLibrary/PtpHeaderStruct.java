/*
 * JNA mapping of a 12-byte header: a 4-byte length, two 2-byte codes and a 4-byte transaction id,
 * in the order of the PTP generic container header. The fields fall on natural offsets 0, 4, 6 and
 * 8, so no padding is inserted.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class PtpHeaderStruct extends Structure
	{
	
	public int length;
	public short containerType;
	public short cmdCode;
	public int transactionId;
	

    public static class ByReference extends PtpHeaderStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends PtpHeaderStruct implements com.sun.jna.Structure.ByValue {}
    
    
	/**
	 * The order must stay length, containerType, cmdCode, transactionId. Moving an int between the
	 * two shorts would shift every offset and add padding.
	 */
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("length",
			    			 "containerType",
						     "cmdCode",
						     "transactionId");
		}

	public PtpHeaderStruct()
		{
		super();
		}
	
	public PtpHeaderStruct(int _length,
						   short _containerType,
						   short _cmdCode,
						   int _transactionId)
		{
		super();
		this.length = _length;
		this.containerType = _containerType;
		this.cmdCode = _cmdCode;
		this.transactionId = _transactionId;
		}
	
	/**
	 * Attaches to native memory; call read() to fill the fields.
	 */
	public PtpHeaderStruct(Pointer p)
		{
		super(p);
		}	
	
	}
