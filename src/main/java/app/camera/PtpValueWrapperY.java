/*
 * Wraps one Object by passing it unchanged to the ValueHolder constructor.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperY extends ValueHolder {
    public PtpValueWrapperY(Object value) {
        super(value);
    }
}
