/*
 * Describes one native cache entry for a file, chained to the next entry through a pointer so that
 * a whole list can be walked from its head. The fields map to a C struct in getFieldOrder order.
 * The Pointer fields carry raw native addresses, and next carries the address of the following
 * entry, or null at the end.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CacheFileStruct extends Structure
{

    public static class ByReference extends CacheFileStruct implements Structure.ByReference {}
    public static class ByValue extends CacheFileStruct implements Structure.ByValue {}

    public long objectId;
    public Pointer filePath;
    public Pointer resizedFilePath;
    public Pointer histogramPath;
    public Pointer colorTruePath;
    public int dataSize;
    /**
     * Because this is a ByReference type, the field is a native pointer rather than an inline
     * struct; when a node is read, JNA builds and reads the node it points to as well, so reading
     * the head pulls in the rest of the chain.
     */
    public CacheFileStruct.ByReference next;

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("objectId",
                "filePath",
                "resizedFilePath",
                "histogramPath",
                "colorTruePath",
                "dataSize",
                "next");
    }

    public CacheFileStruct()
    {
        super();
    }

    /**
     * Sets only the Java fields; native memory holds the values after write() or when JNA passes
     * the struct to a call.
     */
    public CacheFileStruct(long objectId, Pointer filePath, Pointer resizedFilePath, Pointer histogramPath, Pointer colorTruePath, int dataSize, ByReference next)
    {
        super();
        this.objectId = objectId;
        this.filePath = filePath;
        this.resizedFilePath = resizedFilePath;
        this.histogramPath = histogramPath;
        this.colorTruePath = colorTruePath;
        this.dataSize = dataSize;
        this.next = next;
    }

    public CacheFileStruct(Pointer p)
    {
        super(p);
    }
}
