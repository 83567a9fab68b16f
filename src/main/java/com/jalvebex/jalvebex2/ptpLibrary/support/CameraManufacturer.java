/*
 * Lists three manufacturer values: CANON, NIKON and UKNOWN, with nothing else.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

public enum CameraManufacturer {
    CANON,
    NIKON,
    UKNOWN;
}
