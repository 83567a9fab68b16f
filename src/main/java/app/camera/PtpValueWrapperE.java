/*
 * Final subclass of ValueHolder that only forwards its constructor argument upward.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperE extends ValueHolder {
    public PtpValueWrapperE(Object value) {
        super(value);
    }
}
