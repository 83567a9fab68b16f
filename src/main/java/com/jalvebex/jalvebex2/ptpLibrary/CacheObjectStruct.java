/*
 * Bundles an object-info record, five native address fields and a size into one C struct that JNA
 * maps field by field in getFieldOrder order. The struct can be built empty, filled from Java
 * values, or laid over native memory at a Pointer.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CacheObjectStruct extends Structure
{
    public static class ByValue extends CacheObjectStruct implements Structure.ByValue {}
    public static class ByReference extends CacheObjectStruct implements Structure.ByReference {}

    /**
     * Declared as a plain Structure, so JNA embeds the whole PtpObjectInfoStruct inline at offset
     * 0 instead of storing a pointer to it; its size decides where imagePath starts.
     */
    public PtpObjectInfoStruct objectInfo;
    /**
     * Only the address moves between Java and native memory, never the bytes it points to.
     */
    public Pointer imagePath;
    public Pointer thumbnailPath;
    public Pointer modifiedFilePath;
    public Pointer extractedJpgPath;
    public Pointer editsPath;
    public int totalSize;

    public CacheObjectStruct()
    {
        super();
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("objectInfo",
                "imagePath",
                "thumbnailPath",
                "modifiedFilePath",
                "extractedJpgPath",
                "editsPath",
                "totalSize");
    }

    /**
     * Fills the Java-side fields only; call write() before native code relies on the memory.
     */
    public CacheObjectStruct(PtpObjectInfoStruct objectInfo, Pointer imagePath, Pointer thumbnailPath,
                             Pointer modifiedFilePath, Pointer extractedJpgPath, Pointer editsPath,
                             int totalSize, ByReference next)
    {
        super();
        this.objectInfo = objectInfo;
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
        this.modifiedFilePath = modifiedFilePath;
        this.extractedJpgPath = extractedJpgPath;
        this.editsPath = editsPath;
        this.totalSize = totalSize;
    }

    public CacheObjectStruct(Pointer p)
    {
        super(p);
    }
}
