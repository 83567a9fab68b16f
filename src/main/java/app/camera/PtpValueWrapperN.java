/*
 * Final subclass adding nothing beyond ValueHolder; its value goes to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperN extends ValueHolder {
    public PtpValueWrapperN(Object value) {
        super(value);
    }
}
