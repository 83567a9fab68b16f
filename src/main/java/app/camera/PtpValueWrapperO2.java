/*
 * Final ValueHolder subclass; construction forwards the given Object to super untouched.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperO2 extends ValueHolder {
    public PtpValueWrapperO2(Object value) {
        super(value);
    }
}
