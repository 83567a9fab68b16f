/*
 * JNA mapping of a storage-info record with three short codes, two 64-bit sizes, an image count
 * and two fixed 256-byte text buffers. The typed constructor requires both buffers to be exactly
 * 256 bytes, because their length sets the native size. Fields follow getFieldOrder with the
 * platform's default alignment, so padding may sit between accessCapability and maxCapacity.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class Ptp_StorageInfoStruct extends Structure
	{
			
	public short storageType;
	public short filesystemType;
	public short accessCapability;
	/**
	 * A Java long is 64-bit and maps to a native 8-byte integer.
	 */
	public long  maxCapacity;
	public long  freeSpaceInBytes;
	public int   freeSpaceInImages;
    
	public byte[] storageDescription = new byte[256];
	public byte[] volumeLabel = new byte[256];
	
    public static class ByReference extends Ptp_StorageInfoStruct implements com.sun.jna.Structure.ByReference {}
    public static class ByValue extends Ptp_StorageInfoStruct implements com.sun.jna.Structure.ByValue {}
    
    
	/**
	 * JNA lays the fields out in this order, with the two text buffers last.
	 */
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("storageType",
				             "filesystemType",
				             "accessCapability",
				             "maxCapacity",
				             "freeSpaceInBytes",
				             "freeSpaceInImages",
				             "storageDescription",
				             "volumeLabel");
		}
	
	public Ptp_StorageInfoStruct()
		{
		super();
		}
	
	public Ptp_StorageInfoStruct(short _storageType,
						      	 short _filesystemType,
						      	 short _accessCapability,
						         long  _maxCapacity,
						         long  _freeSpaceInBytes,
						         int   _freeSpaceInImages,
							     byte[] _storageDescription,
							     byte[] _volumeLabel)
		{
		super();
		this.storageType         = _storageType;
		this.filesystemType      = _filesystemType;
		this.accessCapability    = _accessCapability;
		this.maxCapacity         = _maxCapacity;
		this.freeSpaceInBytes    = _freeSpaceInBytes;
		this.freeSpaceInImages   = _freeSpaceInImages;
		// Both arrays must be exactly 256 bytes: a null array throws NullPointerException, and a
		// 255-byte one throws IllegalArgumentException. The given arrays are stored, not copied,
		// so later changes by the caller show up in the struct.
		if (_storageDescription.length != this.storageDescription.length) throw new IllegalArgumentException("Wrong array size !");
		this.storageDescription  = _storageDescription;
		if (_volumeLabel.length != this.volumeLabel.length) throw new IllegalArgumentException("Wrong array size !");
		this.volumeLabel         = _volumeLabel;
		}
	
	public Ptp_StorageInfoStruct(Pointer p)
		{
		// Attaches to native memory and then assigns fresh 256-byte buffers; no field is read
		// until read() is called.
		super(p);
		this.storageDescription = new byte[256];
		this.volumeLabel = new byte[256];
		}	
	
	}
