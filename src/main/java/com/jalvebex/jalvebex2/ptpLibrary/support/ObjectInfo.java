/*
 * Describes one camera object as a native PtpObjectInfoStruct plus an id and a cached file name.
 * Objects read from the camera are keyed by objectId in equals and hashCode. Objects built from a
 * file name use id -1 and are keyed by name instead. The struct and the name are both filled
 * lazily: getStruct asks the native library when no struct is held, and getName decodes the
 * struct's file name bytes once and caches them.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;

import app.camera.tasks.CameraUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class ObjectInfo implements Serializable {
	private static final long serialVersionUID = 4543098527964130107L;
	

	
	public String fileName;
	public PtpObjectInfoStruct.ByReference struct;
	public int objectId;
	
	public ObjectInfo(PtpObjectInfoStruct.ByReference byreference) {
		super();
		
		this.struct = new PtpObjectInfoStruct.ByReference();
		PtpLibrary.INSTANCE.PtpGenericInterface_CopyObjectInfo(struct, byreference);
		this.objectId = byreference.objectId;
	}
	
	public ObjectInfo(PtpObjectInfoStruct byreference) {
		super();
		
		this.struct = new PtpObjectInfoStruct.ByReference(byreference.getPointer());
		this.objectId = byreference.objectId;
	}
	
	/**
	 * fileNameLength counts characters, and ISO-8859-1 writes one byte per character with
	 * unmappable ones replaced, so the byte count matches. For a.jpg, the array has 6 bytes with a
	 * zero terminator at index 5. The short cast holds only for names up to 32767 characters.
	 */
	public ObjectInfo(String name) {
		this.objectId = -1;
		this.fileName = name;		
		this.struct = new PtpObjectInfoStruct.ByReference();
		this.struct.objectId = -1;
		this.struct.fileNameLength = (short) name.length();
				
		Charset charset = Charset.forName("ISO-8859-1");
		final CharsetEncoder encoder = charset.newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		
		this.struct.fileNameLength = (short) name.length();
		this.struct.fileName = new byte[this.struct.fileNameLength + 1];
        ByteBuffer byteBufferB = ByteBuffer.wrap(this.struct.fileName);
        CharBuffer cb = CharBuffer.wrap(name);
        
        encoder.encode(cb, byteBufferB, true);
		this.struct.fileName[this.struct.fileNameLength] = 0;
		this.struct.objectFormat = PtpLibrary.INSTANCE.PtpGenericInterface_FormatForFileName(name);
	}
	
	/**
	 * An exception while decoding caches the empty string, so decoding is not retried.
	 */
	public final String getName() {
		if (this.fileName == null) {
			if (this.getStruct() == null)
				return "";
			try {
				this.fileName = CameraUtils.bytesToString(this.getStruct().fileName);
			} catch (Exception ex) {
				this.fileName = "";
				ex.printStackTrace();
			}
		} 
		return this.fileName;
	}
	
	public final short getObjectFormat() {
		PtpObjectInfoStruct struct = this.getStruct();
		if (struct != null)
			return struct.objectFormat;
		return 0;
	}
	
	/**
	 * Fetches only when no struct is held and objectId is nonzero. A failed native call leaves
	 * struct null, so the next call tries again. The no-argument constructor leaves objectId 0, so
	 * getStruct returns null for such objects.
	 */
	public final PtpObjectInfoStruct.ByReference getStruct() {
		if (this.struct != null)
			return this.struct;
		
		if (this.objectId != 0) {
			PtpObjectInfoStruct.ByReference struct = new PtpObjectInfoStruct.ByReference();
			struct.objectId = this.objectId;
			int e = PtpLibrary.INSTANCE.Native_GetObjectInfo(struct, (byte)0);
			if (e == PtpLibrary.PTP_Response_OK) {
				this.struct = struct;
			} else {
				this.struct = null;
			}
		} else {
			this.struct = null;
		}
		return this.struct;
	}
	
	public final boolean isMovie() {
		PtpObjectInfoStruct struct = this.getStruct();
		if (struct == null)
			return false;
		if (PtpLibrary.INSTANCE.PtpGenericInterface_IsMovieFormat(struct.objectFormat) > 0) {
			return true;
		}
			 
		return false;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
        if (this.getClass() != obj.getClass()) {
            return false;
        }
		if (this == obj) {
			return true;
		}
		
		ObjectInfo other = (ObjectInfo) obj;
		int otherId = other.objectId;
		int id = this.objectId;
		// Two objects built from names compare by name, using this side's decoded name and the
		// other side's cached fileName field. Any other pairing compares ids, so a named object
		// never equals one with a different id.
		if (id == -1 && otherId == -1) {
			if (this.fileName == null)
				this.getName();
			
			String name = this.fileName;
			if (name == null)
				return false;
			return name.equals(other.fileName);
		}
		return id == otherId;
	}
	
	@Override
	public final int hashCode() {
		// Mirrors equals: named objects hash by name, and all others by id.
		if (this.objectId == -1) {
			return this.getName().hashCode();
		}
		return this.objectId;
	}
	
	public ObjectInfo() {
		super();
	}
}
