/*
 * The superclass reads the stream first; the constructor then rewinds the same stream to its mark
 * (position 0 unless mark was called) and drains it into one array. It scans that array one byte
 * at a time for the little-endian TIFF header. Each block it parses is wrapped in a little-endian
 * ByteBuffer over a slice that starts at the header, so entry offsets count from the header, as
 * TIFF offsets do. Entries are decoded by type: text (type 2) as bytes, rationals (5 and 10) as a
 * quotient, and anything else as the raw value field. The private fits check guards every offset
 * read, and each parsed block ends with saveAttributes().
 */
package app.drawing;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import logging.DebugLog;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Reads little-endian TIFF blocks found anywhere in the input. Selected tag values are stored as
 * strings through setAttribute, keyed by tag name. The first "II*\0" block gives image tags and the
 * WHICHIFD-th gives exposure tags. Scanning stops after that one.
 */
public final class ExifParser extends ExifInterface {
    /**
     * The stream must support reset(), which ByteArrayInputStream does. Without the reset, the
     * drain loop would see only the bytes the superclass had not consumed.
     */
    public ExifParser(ByteArrayInputStream byteArrayInputStream) throws IOException {
        super(byteArrayInputStream);
        byteArrayInputStream.reset();
        String s;
        ByteBuffer bb;
        short numberOfFields;
        PtpLibrary ptpLibraryAPI = PtpLibrary.INSTANCE;
        // Which TIFF header (counted from 1) holds the EXIF fields; these camera models use the third
        int WHICHIFD = 2;
        if (ptpLibraryAPI.PtpGenericInterface_CameraModel() == -27 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -26 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -22 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -11 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -10 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -9 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -8 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -7 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -6 || ptpLibraryAPI.PtpGenericInterface_CameraModel() == -5)
            WHICHIFD = 3;
        DebugLog.begin();
        // Counts every header match, including matches that fall inside an earlier block's data,
        // because the scan visits every index. Only match 1 and match WHICHIFD are parsed; matches
        // between them are counted and passed over.
        int count = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[6000];
        int bytesRead;
        // The loop stops only when read returns -1, and it writes only the bytes actually read, so
        // a short last chunk adds no stale data. For example, 14000 bytes arrive as 6000, 6000 and
        // 2000.
        while ((bytesRead = byteArrayInputStream.read(buffer, 0, buffer.length)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // The bound i + 3 < length keeps the four-byte comparison inside the array; for length 10,
        // i runs from 0 to 6.
        for (int i = 0; i + 3 < byteArray.length; i++) {
            // Search for the byte pattern II*0
            if (byteArray[i] == 0x49 && byteArray[i + 1] == 0x49 &&
                    byteArray[i + 2] == 0x2A && byteArray[i + 3] == 0x00) {
                // Start parsing from the found pattern
                count++;
                if (count == 1) {
                    // The slice holds the 1000 bytes from i. copyOfRange pads with zeros if the
                    // array ends before i + 1000.
                    int endIndex = i + 500 * 2;
                    byte[] truncatedByteArray = Arrays.copyOfRange(byteArray, i, endIndex);
                    DebugLog.begin();
                    if (truncatedByteArray == null || truncatedByteArray.length < 20) {
                        DebugLog.error();
                        // This continue belongs to the byte scan, not to an entry loop, so
                        // scanning resumes at the next index.
                        continue;
                    }
                    if (truncatedByteArray[0] != (byte) 0x49 || truncatedByteArray[1] != (byte) 0x49 || truncatedByteArray[2] != (byte) 0x2A || truncatedByteArray[3] != (byte) 0x00) {
                        DebugLog.error();
                        continue;
                    }
                    bb = ByteBuffer.wrap(truncatedByteArray);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int consumes the four header bytes. The second, the offset of the
                    // first directory, is read only to step past it, so the entry count is always
                    // taken from byte 8 of the slice.
                    bb.getInt();
                    bb.getInt();
                    // The count is read as a signed short, so a count above 32767 becomes negative
                    // and the entry loop runs zero times.
                    numberOfFields = bb.getShort();
                    for (int ii = 0; ii < numberOfFields; ii++) {
                        DebugLog.entry(ii);
                        // Each entry takes 12 bytes: tag, type, count and value field. When fewer
                        // than 12 remain, the slice has cut the directory off and parsing of this
                        // block stops. A 1000-byte slice holds at most (1000 - 10) / 12 = 82
                        // entries.
                        if (bb.remaining() < 12) {
                            break;
                        }
                        // After these four reads the buffer sits at the next entry. val holds
                        // either inline data for small values or an offset from the header to
                        // larger data.
                        short t = bb.getShort();
                        short f = bb.getShort();
                        int nValues = bb.getInt();
                        int val = bb.getInt();
                        switch (t) {
                            case (short) 0x8298:
                                s = "Copyright";
                                break;
                            case (short) 0x0103:
                                s = "Compression";
                                break;
                            case (short) 0x0112:
                                s = "Orientation";
                                break;
                            case (short) 0x0128:
                                s = "ResolutionUnit";
                                break;
                            case (short) 0x0132:
                                s = "DateTime";
                                break;
                            case (short) 0x013B:
                                s = "Artist";
                                break;
                            case (short) 0x0100:
                                s = "ImageWidth";
                                break;
                            case (short) 0x0101:
                                s = "ImageLength";
                                break;
                            case (short) 0x010F:
                                s = "Make";
                                break;
                            case (short) 0x0110:
                                s = "Model";
                                break;
                            case (short) 0x011A:
                                s = "XResolution";
                                break;
                            case (short) 0x011B:
                                s = "YResolution";
                                // Setting f to 4 sends YResolution to the last branch, which
                                // stores val itself as a decimal string.
                                f = 4;
                                break;
                            default:
                                DebugLog.skipped(t);
                                s = null;
                                break;
                        }
                        // The 12 bytes of an unlisted tag have already been consumed, so skipping
                        // it leaves the buffer at the next entry.
                        if (s == null) {
                            continue;
                        }
                        DebugLog.field(t, s, f, nValues, val);
                        // For text, a count of four or less means the bytes sit in the value field
                        // itself, 4 bytes before the current position. Longer text lives at offset
                        // val, and its final byte, the terminator, is dropped. For example, count
                        // 20 at val 300 reads 19 bytes from slice offset 300. Text stored after
                        // byte 1000 of the header fails fits and is skipped, because the slice
                        // ends there.
                        if (f == 2) {
                            int currentPosition = bb.position();
                            byte[] dst;
                            if (nValues <= 4) {
                                // Short text keeps all nValues bytes, so a trailing zero byte
                                // stays in the stored string. A count of 0 stores an empty string.
                                // A count above 2^31 reads as negative, takes this branch, fails
                                // fits and is skipped.
                                if (!fits(bb, currentPosition - 4, nValues)) {
                                    continue;
                                }
                                dst = new byte[nValues];
                                bb.position(currentPosition - 4);
                                bb.get(dst);
                            } else {
                                if (!fits(bb, val, nValues - 1)) {
                                    continue;
                                }
                                dst = new byte[nValues - 1];
                                bb.position(val);
                                bb.get(dst);
                            }
                            setAttribute(s, new String(dst, StandardCharsets.UTF_8));
                            // Restoring the position returns the buffer to the next directory
                            // entry. Without it, the following tag would be read from the data
                            // area.
                            bb.position(currentPosition);
                        } else if (f == 5 || f == 10) {
                            int currentPosition = bb.position();
                            // A rational is two signed 4-byte ints at offset val, and fits
                            // requires all 8 bytes to lie inside the slice. For example, val 995
                            // in a 1000-byte slice fails, because only 5 bytes remain.
                            if (!fits(bb, val, 8)) {
                                continue;
                            }
                            bb.position(val);
                            // Java evaluates operands left to right, so the first int read is the
                            // numerator. Double division never throws: 72 / 1 is stored as "72.0",
                            // a zero denominator with a nonzero numerator gives Infinity, and 0 /
                            // 0 gives NaN.
                            double r = (double) bb.getInt() / (double) bb.getInt();
                            Double.toString(r);
                            setAttribute(s, Double.toString(r));
                            bb.position(currentPosition);
                        } else {
                            // Other types store the raw 4-byte value field read little-endian. A
                            // SHORT value of 1 in the first two bytes, with zero padding after it,
                            // is stored as "1".
                            setAttribute(s, Integer.toString(val));
                        }
                    }
                    try {
                        // A failure in saveAttributes() is swallowed so scanning continues to later
                        // blocks.
                        saveAttributes();
                    } catch (Exception ignored) {
                    }
                } else if (count == WHICHIFD) {
                    // The slice holds up to 128000 bytes from i. Example: length 200000 and
                    // i = 5000 give a slice of 128000 bytes.
                    int endIndex = i + Math.min(128000, byteArray.length - i);
                    byte[] truncatedByteArray = Arrays.copyOfRange(byteArray, i, endIndex);
                    DebugLog.begin();
                    // Unlike the first block, a slice that is too short ends the whole
                    // constructor. If fewer than 20 bytes remain between this header and the end
                    // of the array, nothing from this block is stored or saved.
                    if (truncatedByteArray == null || truncatedByteArray.length < 20) {
                        DebugLog.error();
                        return;
                    }
                    if (truncatedByteArray[0] != (byte) 0x49 || truncatedByteArray[1] != (byte) 0x49 || truncatedByteArray[2] != (byte) 0x2A || truncatedByteArray[3] != (byte) 0x00) {
                        DebugLog.error();
                        return;
                    }
                    bb = ByteBuffer.wrap(truncatedByteArray);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    bb.getInt();
                    bb.getInt();
                    numberOfFields = bb.getShort();
                    // A 128000-byte slice can hold at most (128000 - 10) / 12 = 10665 entries
                    // before the remaining-bytes check stops the loop.
                    for (int ii = 0; ii < numberOfFields; ii++) {
                        DebugLog.entry(ii);
                        if (bb.remaining() < 12) {
                            break;
                        }
                        short t = bb.getShort();
                        short f = bb.getShort();
                        int nValues = bb.getInt();
                        int val = bb.getInt();
                        switch (t) {
                            case (short) 0x829a:
                                s = "ExposureTime";
                                break;
                            case (short) 0x829d:
                                s = "FNumber";
                                break;
                            case (short) 0x8822:
                                s = "ExposureProgram";
                                break;
                            case (short) 0x8827:
                                s = "ISOSpeedRatings";
                                break;
                            case (short) 0x8830:
                                s = "SensitivityType";
                                break;
                            case (short) 0x8832:
                                s = "RecommendedExposureIndex";
                                break;
                            // ExifVersion, UserComment and FlashpixVersion are forced to type 2,
                            // so their bytes are stored as text whatever type the entry declares.
                            // ComponentsConfiguration is forced to 4, so its val is stored as an
                            // integer string.
                            case (short) 0x9000:
                                s = "ExifVersion";
                                f = 2;
                                break;
                            case (short) 0x9003:
                                s = "DateTimeOriginal";
                                break;
                            case (short) 0x9004:
                                s = "DateTimeDigitized";
                                break;
                            case (short) 0x9101:
                                s = "ComponentsConfiguration";
                                f = 4;
                                break;
                            case (short) 0x9201:
                                s = "ShutterSpeedValue";
                                break;
                            case (short) 0x9202:
                                s = "ApertureValue";
                                break;
                            case (short) 0x9204:
                                s = "ExposureBiasValue";
                                break;
                            case (short) 0x9207:
                                s = "MeteringMode";
                                break;
                            case (short) 0x9209:
                                s = "Flash";
                                break;
                            case (short) 0x920a:
                                s = "FocalLength";
                                break;
                            case (short) 0x9286:
                                s = "UserComment";
                                f = 2;
                                break;
                            case (short) 0x9290:
                                s = "SubSecTime";
                                break;
                            case (short) 0x9291:
                                s = "SubSecTimeOriginal";
                                break;
                            case (short) 0x9292:
                                s = "SubSecTimeDigitized";
                                break;
                            case (short) 0xA000:
                                s = "FlashpixVersion";
                                f = 2;
                                break;
                            case (short) 0xA001:
                                s = "ColorSpace";
                                break;
                            case (short) 0xA002:
                                s = "PixelXDimension";
                                break;
                            case (short) 0xA003:
                                s = "PixelYDimension";
                                break;
                            case (short) 0xA20E:
                                s = "FocalPlaneXResolution";
                                break;
                            case (short) 0xA20F:
                                s = "FocalPlaneYResolution";
                                break;
                            case (short) 0xA210:
                                s = "FocalPlaneResolutionUnit";
                                break;
                            case (short) 0xA401:
                                s = "CustomRendered";
                                break;
                            case (short) 0xA402:
                                s = "ExposureMode";
                                break;
                            case (short) 0xA403:
                                s = "WhiteBalance";
                                break;
                            case (short) 0xA406:
                                s = "SceneCaptureType";
                                break;
                            case (short) 0xA430:
                                s = "CameraOwnerName";
                                break;
                            case (short) 0xA431:
                                s = "BodySerialNumber";
                                break;
                            case (short) 0xA432:
                                s = "LensSpecification";
                                break;
                            case (short) 0xA434:
                                s = "LensModel";
                                break;
                            case (short) 0xA435:
                                s = "LensSerialNumber";
                                break;
                            default:
                                DebugLog.skipped(t);
                                s = null;
                                break;
                        }
                        if (s == null) {
                            continue;
                        }
                        DebugLog.field(t, s, f, nValues, val);
                        if (f == 2) {
                            int currentPosition = bb.position();
                            byte[] dst;
                            if (nValues <= 4) {
                                // In this block a four-byte inline value keeps all four bytes,
                                // while counts 1 to 3 drop their last byte. ExifVersion with count
                                // 4 therefore yields its four inline bytes as a string. A count of
                                // 0 gives a length of -1, which fits rejects, so the entry is
                                // skipped.
                                if (!fits(bb, currentPosition - 4, nValues == 4 ? nValues : nValues - 1)) {
                                    continue;
                                }
                                dst = new byte[nValues == 4 ? nValues : nValues - 1];
                                bb.position(currentPosition - 4);
                                bb.get(dst);
                            } else {
                                if (!fits(bb, val, nValues - 1)) {
                                    continue;
                                }
                                dst = new byte[nValues - 1];
                                bb.position(val);
                                bb.get(dst);
                            }
                            setAttribute(s, new String(dst, StandardCharsets.UTF_8));
                            bb.position(currentPosition);
                        } else if (f == 5 || f == 10) {
                            int currentPosition = bb.position();
                            // Both ints must fit inside the slice. A rational whose offset lies
                            // beyond the 128000-byte slice, or within 8 bytes of its end, is
                            // skipped.
                            if (!fits(bb, val, 8)) {
                                continue;
                            }
                            bb.position(val);
                            // The cast applies to the numerator first, so this is float division:
                            // 1 / 200 gives 0.005, stored by %f as "0.005000" with a decimal
                            // point in any locale.
                            float r = (float) bb.getInt() / bb.getInt();
                            setAttribute(s, String.format(Locale.US, "%f", r));
                            // ImageDescription receives the same formatted text only when reading
                            // FocalLength back right after setting it returns null.
                            if (s.equals("FocalLength") && getAttribute("FocalLength") == null) {
                                setAttribute("ImageDescription", String.format(Locale.US, "%f", r));
                            }
                            // Returns the buffer to the next directory entry so the entry loop
                            // stays in step.
                            bb.position(currentPosition);
                        } else {
                            // Integer-like types and forced-integer tags store the value field as
                            // a signed decimal; a value above 2^31 - 1 appears as a negative
                            // number.
                            setAttribute(s, Integer.toString(val));
                        }
                    }
                    try {
                        saveAttributes();
                    } catch (Exception ignored) {
                    }
                    // Ends the byte scan after the WHICHIFD-th block, so later headers are never
                    // counted. With fewer headers than WHICHIFD, the scan runs to the end of the
                    // array and only the first block is stored.
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the range from offset to offset + length lies within the buffer's limit.
     * Comparing length with limit - offset avoids int overflow: offset 900 with length
     * Integer.MAX_VALUE returns false instead of wrapping. With limit 1000 and offset 996, length
     * 4 passes and length 5 fails.
     */
    private static boolean fits(ByteBuffer bb, int offset, int length) {
        return offset >= 0 && length >= 0 && offset <= bb.limit() && length <= bb.limit() - offset;
    }
}
