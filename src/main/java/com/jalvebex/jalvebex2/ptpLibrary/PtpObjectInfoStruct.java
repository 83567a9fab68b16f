/*
 * JNA mapping of an object-info record with fixed 256-byte buffers for the file name and keywords,
 * plus two explicit padding ints that appear in the field list. Instances compare and hash by
 * objectId, or by their file-name bytes when objectId is -1, which lets them sit in hash-based
 * collections. ByReference reads a record straight from a native pointer. ByValue copies another
 * instance field by field, giving the copy its own array buffers.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

// ObjectInfo Dataset structure
public class PtpObjectInfoStruct extends Structure implements Serializable
	{
	/**
	 * Fixed id for Java serialization; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -613361526730534764L;
    public int objectId;
	public short objectFormat;
	public short protectionStatus;
	public int objectCompressedSize;
	public short thumbFormat;
	public int thumbCompressedSize;
	public int thumbPixWidth;
	public int thumbPixHeight;
	public int imagePixWidth;
	public int imagePixHeight;
	public int imageBitDepth;
	public int parentObject;
	public short associationType;
	public int associationDesc;
	public int sequenceNumber;
	/**
	 * This is a real field listed in getFieldOrder, so the native layout reserves its slot; the
	 * shown code never sets it.
	 */
	public int fieldPad1; // padding
	/**
	 * The 256-byte length fixes the native size of this inline buffer; assigning an array of
	 * another length changes the struct layout.
	 */
	public byte[] fileName = new byte[256];
	public short fileNameLength;
	public long captureDate;
	public long modificationDate;
	public int fieldPad2; // padding
	public byte[] keywords = new byte[256];
	public byte orientation;
	public int rating;


	public PtpObjectInfoStruct()
		{
		}



	/**
	 * The native layout follows this list, including fieldPad1 and fieldPad2.
	 */
	@Override
	public final List<String> getFieldOrder()
		{
		return Arrays.asList("objectId",
							 "objectFormat",
							 "protectionStatus",
							 "objectCompressedSize",
							 "thumbFormat",
							 "thumbCompressedSize",
							 "thumbPixWidth",
							 "thumbPixHeight",
							 "imagePixWidth",
							 "imagePixHeight",
							 "imageBitDepth",
							 "parentObject",
							 "associationType",
							 "associationDesc",
							 "sequenceNumber",
							 "fieldPad1",
							 "fileName",
							 "fileNameLength",
							 "captureDate",
							 "modificationDate",
							 "fieldPad2",
							 "keywords",
							 "orientation",
							 "rating");
		}


	@Override
	public boolean equals(Object obj)
	{
		// null check
		if (obj == null)
		{
			return false;
		}
		if (this.getClass() != obj.getClass())
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		PtpObjectInfoStruct oi2 = (PtpObjectInfoStruct) obj;
		// Only this instance's id decides the branch. With id -1, both full 256-byte name buffers
		// are compared as strings.
		if (this.objectId == -1)
		{
			// without an object id, objects are compared by file name
			try {
				// Decodes all 256 bytes with the platform default charset, trailing zeros
				// included. Two names therefore match only when the whole buffers decode to the
				// same string.
				String a = new String(this.fileName);
				String b = new String(oi2.fileName);
				return a.equals(b);
			} catch (Exception e) {
				return false;
			}
		}
		else if (this.objectId == oi2.objectId)
		{
			// Equal ids count as equal objects, whatever their names.
			return true;
		}
		else return false;
	}

	/**
	 * Mirrors the branches of equals: an id of 42 hashes to 42, while an id of -1 hashes the
	 * string decoded from the full name buffer.
	 */
	@Override
	public int hashCode()
	{
		return this.objectId == -1 ? new String(this.fileName).hashCode() : this.objectId;
	}

    public static class ByReference extends PtpObjectInfoStruct implements com.sun.jna.Structure.ByReference
		{
		public ByReference() {}
		/**
		 * Calls read() because the base Pointer constructor only attaches the memory; the no-arg
		 * form starts with default fields.
		 */
		public ByReference(Pointer p) {
			super(p);
			read();
		}
		}
    public static class ByValue extends PtpObjectInfoStruct implements com.sun.jna.Structure.ByValue {
		/**
		 * Copies each data field of v into this instance and clones both byte arrays, so the copy
		 * shares no buffer with v. A null v leaves every field at its default. The two padding
		 * fields are not copied and keep their initial zero.
		 */
		public ByValue(PtpObjectInfoStruct v) {
			if(v != null) {
				this.objectId              = v.objectId;
				this.objectFormat          = v.objectFormat;
				this.protectionStatus      = v.protectionStatus;
				this.objectCompressedSize  = v.objectCompressedSize;
				this.thumbFormat           = v.thumbFormat;
				this.thumbCompressedSize   = v.thumbCompressedSize;
				this.thumbPixWidth         = v.thumbPixWidth;
				this.thumbPixHeight        = v.thumbPixHeight;
				this.imagePixWidth         = v.imagePixWidth;
				this.imagePixHeight        = v.imagePixHeight;
				this.imageBitDepth         = v.imageBitDepth;
				this.parentObject          = v.parentObject;
				this.associationType       = v.associationType;
				this.associationDesc       = v.associationDesc;
				this.sequenceNumber        = v.sequenceNumber;
				this.fileName              = v.fileName.clone();
				this.fileNameLength        = v.fileNameLength;
				this.captureDate           = v.captureDate;
				this.modificationDate      = v.modificationDate;
				this.keywords              = v.keywords.clone();
				this.orientation           = v.orientation;
				this.rating                = v.rating;
			}
		}
	}

	public PtpObjectInfoStruct(Pointer p)
		{
		super(p);
		}

	}
