/*
 * Parses a little-endian live view info block from a stream. The block is a 4-byte total size
 * followed by data, of which up to 357 bytes are kept and any excess is skipped. Fields are filled
 * in stages. Each stage returns early when the block is too short, leaving later fields at their
 * defaults.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// values are named by their byte offset in the data that follows the size field
public class NikonLiveViewInfo {
	/**
	 * Each short is read from the two bytes at its offset, even where the wrapped window is four
	 * bytes long.
	 */
	public final short valueAt12, valueAt14, valueAt16, valueAt18, valueAt20, valueAt22, valueAt24, valueAt26;
	/**
	 * Both stay 0 when the block is too short to reach offset 64.
	 */
	public int valueAt48, valueAt60;
	/**
	 * The bytes at 348 to 351 default to -1. They keep that value when fewer than 357 data bytes
	 * are kept or when the camera model is -62.
	 */
	public byte valueAt350 = (byte)-1;
	public byte valueAt351 = (byte)-1;
	public byte valueAt64;
	public byte valueAt348 = (byte)-1;
	public byte valueAt349 = (byte)-1;
	public final byte valueAt33, valueAt34, valueAt44;
	
	/**
	 * Throws IOException for a size below 50, and through readFully for a stream that ends early.
	 */
	public NikonLiveViewInfo(InputStream s) throws IOException {
		byte[] head = new byte[4];
		new DataInputStream(s).readFully(head);
		ByteBuffer bb = ByteBuffer.wrap(head);
		int size = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (size < 50)
			throw new IOException("Invalid live view info size: " + size);
			
		// The size counts its own 4 bytes. For size 100, 96 data bytes follow, all are kept and
		// nothing is skipped. For size 1000, only 357 are kept and 639 are skipped.
		int length = size - 4;
		byte rest[] = new byte[Math.min(length, 357)];
		new DataInputStream(s).readFully(rest);
		long remaining = (long) length - rest.length;
		// Stops when skip returns 0 or less, so a stream that cannot skip may be left partway
		// through the block.
		while (remaining > 0) {
			long skipped = s.skip(remaining);
			if (skipped <= 0)
				break;
			remaining -= skipped;
		}
		
		bb = ByteBuffer.wrap(rest, 0, 4);
		int valueAt0 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
			
		bb = ByteBuffer.wrap(rest, 4, 4);
		short valueAt4 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 6, 2);
		short valueAt6 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();

		bb = ByteBuffer.wrap(rest, 8, 4);
		short valueAt8 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 10, 2);
		short valueAt10 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
			
		bb = ByteBuffer.wrap(rest, 12, 4);
		this.valueAt12 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 14, 2);
		this.valueAt14 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();

		bb = ByteBuffer.wrap(rest, 16, 4);
		this.valueAt16 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 18, 2);
		this.valueAt18 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();

		bb = ByteBuffer.wrap(rest, 20, 4);
		this.valueAt20 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 22, 2);
		this.valueAt22 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();

		bb = ByteBuffer.wrap(rest, 24, 4);
		this.valueAt24 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 26, 2);
		this.valueAt26 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		
		bb = ByteBuffer.wrap(rest, 28, 4);
		int valueAt28 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		
		byte valueAt32 = rest[32];
			
		this.valueAt33 = rest[33];
		this.valueAt34 = rest[34];
		
		byte valueAt35 = rest[35];
		
		bb = ByteBuffer.wrap(rest, 36, 4);
		int valueAt36 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		
		bb = ByteBuffer.wrap(rest, 40, 2);
		short valueAt40 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		bb = ByteBuffer.wrap(rest, 42, 2);
		short valueAt42 = bb.order(ByteOrder.LITTLE_ENDIAN).getShort();
		
		this.valueAt44 = rest[44];
		
		byte valueAt45 = rest[45];
		
		// With the minimum size of 50, only 46 bytes are read, so this returns before offset 48.
		// Reaching offset 64 needs at least 65 data bytes, which is a size of 69 or more.
		if (48 >= size || rest.length < 65)
			return;
		
		bb = ByteBuffer.wrap(rest, 48, 4);
		this.valueAt48 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		
		bb = ByteBuffer.wrap(rest, 52, 4);
		int valueAt52 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		
		bb = ByteBuffer.wrap(rest, 56, 4);
		int valueAt56 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		
		bb = ByteBuffer.wrap(rest, 60, 4);
		this.valueAt60 = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();
		
		this.valueAt64 = rest[64];
		
		// This stage needs 68 data bytes, which is a size of at least 72.
		if (65 >= size || rest.length < 68)
			return;
		
		byte valueAt65 = rest[65];
		byte valueAt66 = rest[66];
		byte valueAt67 = rest[67];
		
		// Only a full 357-byte window, from a size of 361 upward, reaches the last stage.
		if (348 >= size || rest.length < 357)
			return;
		
		if (PtpLibrary.INSTANCE.PtpGenericInterface_CameraModel() == -62)
			return;
		
		valueAt348 = rest[348];
		valueAt349 = rest[349];
		valueAt350 = rest[350];
		valueAt351 = rest[351];

		byte valueAt353 = rest[353];

		byte valueAt356 = rest[356];
	}
}
