/*
 * Wraps an arbitrary Object by delegating it to the ValueHolder superclass constructor.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperL extends ValueHolder {
    public PtpValueWrapperL(Object value) {
        super(value);
    }
}
