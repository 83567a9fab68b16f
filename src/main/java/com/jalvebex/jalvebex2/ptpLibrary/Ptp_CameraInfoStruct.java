/*
 * JNA mapping of a device-info record built from fixed-size buffers. It holds a 256-byte vendor
 * description, five 256-entry short arrays each preceded by an int count, and four 256-byte text
 * fields. Each short array takes 512 bytes and each byte array 256, so the arrays alone take 5 ×
 * 512 + 5 × 256 = 3840 bytes before any padding. JNA fills the fields in getFieldOrder order when
 * the struct is read from native memory.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class Ptp_CameraInfoStruct extends Structure
	{
	
	/**
	 * A short is followed here by an int, so under the usual default alignment venderExtensionId
	 * starts at offset 4, after two padding bytes.
	 */
	public short standardVersion;
	public int venderExtensionId;
	public short venderExtensionVersion;
	/**
	 * Fixed 256-byte text buffer; Native.toString turns it into a String that stops at the first
	 * zero byte.
	 */
	public byte[] venderExtensionDescription = new byte[256];
	
	public short functionalMode;
	
	/**
	 * The array after this count always has 256 slots, whatever value the count holds. Keep that
	 * array length at 256 to preserve the layout.
	 */
	public int numSupportedOperations;
	public short[] supportedOperations = new short[256];
	public int numSupportedEvents;
	public short[] supportedEvents = new short[256];
	public int numSupportedProperties;
	public short[] supportedProperties = new short[256];
	public int numCaptureFormats;
	public short[] captureFormats = new short[256];
	public int numImageFormats;
	public short[] imageFormats = new short[256];
	
	public byte[] manufacturer = new byte[256];
	public byte[] model = new byte[256];
	public byte[] deviceVersion = new byte[256];
	public byte[] serialNumber = new byte[256];
	

    public static class ByReference extends Ptp_CameraInfoStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends Ptp_CameraInfoStruct implements com.sun.jna.Structure.ByValue {}
    
    
	/**
	 * Native field order, in which each count comes directly before its array.
	 */
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("standardVersion",
				             "venderExtensionId",
				             "venderExtensionVersion",
				             "venderExtensionDescription",
				             "functionalMode",
				             "numSupportedOperations",
				             "supportedOperations",
				             "numSupportedEvents",
				             "supportedEvents",
				             "numSupportedProperties",
				             "supportedProperties",
				             "numCaptureFormats",
				             "captureFormats",
				             "numImageFormats",
				             "imageFormats",
				             "manufacturer",
				             "model",
				             "deviceVersion",
				             "serialNumber");
		}
	
	public Ptp_CameraInfoStruct()
		{
		super();
		}
	
	public Ptp_CameraInfoStruct(Pointer p)
		{
		super(p);
		}	
	
	}
