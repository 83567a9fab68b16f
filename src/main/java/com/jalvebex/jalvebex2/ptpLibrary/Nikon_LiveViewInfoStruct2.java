/*
 * Maps a fixed native live-view info record for JNA. It covers image and display geometry,
 * focus-frame position, exposure values, level angles, recording state, face data and sound
 * levels. Reserved byte arrays hold the later fields at their offsets. The struct is laid over
 * native memory at a Pointer and read, or built empty.
 */
package com.jalvebex.jalvebex2.ptpLibrary;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class Nikon_LiveViewInfoStruct2 extends Structure {

    public static class ByReference extends Nikon_LiveViewInfoStruct2 implements Structure.ByReference {}
    public static class ByValue extends Nikon_LiveViewInfoStruct2 implements Structure.ByValue {}


    public int displayInfoLength;
    public int imageLength;
    public short attachedWidth;
    public short attachedHeight;
    public short wholeWidth;
    public short wholeHeight;
    public short displayWidth;
    public short displayHeight;
    public short displayCenterX;
    public short displayCenterY;
    public short afFrameWidth;
    public short afFrameHeight;
    public short afFrameCenterX;
    public short afFrameCenterY;
    /**
     * Starts at offset 32, after twelve shorts beginning at offset 8, so it is already 4-aligned.
     */
    public int afEvaluationValue;
    public byte focusArea;
    public byte rotationDirection;
    public byte isFocusing;
    public byte exposureDeviation;
    public int shutterSpeed;
    public short aperture;
    public short countdownTime;
    public byte hasFocus;
    public byte isAfDrivingEnabled;
    /**
     * These two bytes fill offsets 50-51, so angleLevelRoll lands on offset 52 with no implicit
     * padding; removing or resizing this array shifts every later field.
     */
    public byte[] reserved2 = new byte[2];
    public int angleLevelRoll;
    public int angleLevelPitch;
    public int angleLevelYaw;
    public int remainingMovieRecordingMs;
    public byte isRecording;
    public byte isFaceAfSet;
    public byte numFacesDetected;
    public byte afAreaIndex;
    /**
     * Embedded inline as 280 bytes at offsets 72-351; its length can change only if the native
     * record changes to match.
     */
    public byte[] afFaceData = new byte[280];
    public byte leftPeakSound;
    public byte rightPeakSound;
    public byte leftCurrentSound;
    public byte rightCurrentSound;
    public byte[] reserved3 = new byte[1];
    public byte isWB;
    public byte[] reserved4 = new byte[2];
    public byte stopWB;
    /**
     * Closes the record: the fields sum to 385 bytes, which default alignment rounds up to 388.
     */
    public byte[] reserved5 = new byte[24];

    public Nikon_LiveViewInfoStruct2() {
        super();
    }



    @Override
    public final List getFieldOrder(){
        return Arrays.asList("displayInfoLength",
                "imageLength",
                "attachedWidth",
                "attachedHeight",
                "wholeWidth",
                "wholeHeight",
                "displayWidth",
                "displayHeight",
                "displayCenterX",
                "displayCenterY",
                "afFrameWidth",
                "afFrameHeight",
                "afFrameCenterX",
                "afFrameCenterY",
                "afEvaluationValue",
                "focusArea",
                "rotationDirection",
                "isFocusing",
                "exposureDeviation",
                "shutterSpeed",
                "aperture",
                "countdownTime",
                "hasFocus",
                "isAfDrivingEnabled",
                "reserved2",
                "angleLevelRoll",
                "angleLevelPitch",
                "angleLevelYaw",
                "remainingMovieRecordingMs",
                "isRecording",
                "isFaceAfSet",
                "numFacesDetected",
                "afAreaIndex",
                "afFaceData",
                "leftPeakSound",
                "rightPeakSound",
                "leftCurrentSound",
                "rightCurrentSound",
                "reserved3",
                "isWB",
                "reserved4",
                "stopWB",
                "reserved5");
    }

    public Nikon_LiveViewInfoStruct2(Pointer p){
        super(p);
    }

}
