/*
 * Gives ValueHolder a separate type; the constructor delegates the value to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperF extends ValueHolder {
    public PtpValueWrapperF(Object value) {
        super(value);
    }
}
