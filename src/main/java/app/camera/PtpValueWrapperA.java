/*
 * Passes the given value unchanged to the ValueHolder superclass constructor; adds nothing.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperA extends ValueHolder {
    public PtpValueWrapperA(Object value) {
        super(value);
    }
}
