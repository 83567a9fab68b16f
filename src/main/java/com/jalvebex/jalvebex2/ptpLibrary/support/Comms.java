/*
 * Only nests the StartSessionResult enum, whose values are OK, CAMERA_NOT_SUPPORTED and OTHER.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

public class Comms
{
    public enum StartSessionResult {
        OK,
        CAMERA_NOT_SUPPORTED,
        OTHER
    }

}
