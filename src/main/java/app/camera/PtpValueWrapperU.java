/*
 * Delegates its constructor argument to ValueHolder and adds no further behaviour.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperU extends ValueHolder {
    public PtpValueWrapperU(Object value) {
        super(value);
    }
}
