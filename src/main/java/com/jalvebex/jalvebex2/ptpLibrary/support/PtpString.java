/*
 * Reads a zero-terminated UTF-8 string from native memory, looking at no more than length + 1
 * bytes. It returns an empty string when none of those bytes is zero.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

import com.sun.jna.Pointer;

import java.io.UnsupportedEncodingException;

public class PtpString {

    public static String readString(Pointer ptr, int length) throws UnsupportedEncodingException {
        byte[] data = ptr.getByteArray(0, length + 1);
        for (int i = 0; i < length + 1; ++i) {
            if (data[i] == 0) {
                return new String(data, 0, i, "UTF-8");
            }
        }

        return "";
    }
}
