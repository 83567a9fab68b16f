/*
 * Holds no state or behaviour; it has only a public no-argument constructor.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

public class JalveBex {
    public JalveBex() {
    }
}
