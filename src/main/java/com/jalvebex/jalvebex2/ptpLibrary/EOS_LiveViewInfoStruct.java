/*
 * Maps a native live-view status record for JNA. It holds frame geometry, five parallel 64-entry
 * arrays describing focus boxes, volume levels, a time and the length of the image data. Callers
 * can lay it over native memory at a Pointer and call read(), and use calcSize to learn how many
 * bytes the native layout occupies.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class EOS_LiveViewInfoStruct extends Structure {
    public static class ByReference extends EOS_LiveViewInfoStruct implements Structure.ByReference {}
    public static class ByValue extends EOS_LiveViewInfoStruct implements Structure.ByValue {}

    /**
     * A single byte followed by an int, so JNA's default alignment inserts three padding bytes and
     * orientation starts at offset 4.
     */
    public byte imageType;
    public int orientation;
    public float angle;
    public int zoomAmount;
    public int selectedOriginX;
    public int selectedOriginY;
    public int displayWidth;
    public int displayHeight;
    public int selectedFrameWidth;
    public int selectedFrameHeight;
    public int totalWidth;
    public int totalHeight;
    /**
     * In the five arrays below, index i in each array describes the same focus box; each array is
     * 64 ints, or 256 bytes, embedded inline.
     */
    public int numAfBoxes;
    public int[] afStatus = new int[64];
    public int[] afFrameOriginX =  new int[64];
    public int[] afFrameOriginY =  new int[64];
    public int[] afFrameWidth =  new int[64];
    public int[] afFrameHeight =  new int[64];
    public int leftVolumeCurrent;
    public int rightVolumeCurrent;
    public int leftVolumeRecentMax;
    public int rightVolumeRecentMax;
    public int seconds;
    public int mSeconds;
    public int liveViewImageLength;

    public EOS_LiveViewInfoStruct(){}



    /**
     * Exposes JNA's protected calculateSize, which derives the byte size from the field types and
     * their order, alignment padding included.
     */
    public int calcSize(){
        return this.calculateSize(false);
    }

    @Override
    public final List getFieldOrder(){
        return Arrays.asList("imageType",
                "orientation",
                "angle",
                "zoomAmount",
                "selectedOriginX",
                "selectedOriginY",
                "displayWidth",
                "displayHeight",
                "selectedFrameWidth",
                "selectedFrameHeight",
                "totalWidth",
                "totalHeight",
                "numAfBoxes",
                "afStatus",
                "afFrameOriginX",
                "afFrameOriginY",
                "afFrameWidth",
                "afFrameHeight",
                "leftVolumeCurrent",
                "rightVolumeCurrent",
                "leftVolumeRecentMax",
                "rightVolumeRecentMax",
                "seconds",
                "mSeconds",
                "liveViewImageLength");
    }

    public EOS_LiveViewInfoStruct(Pointer p){
        super(p);
    }

}
