/*
 * Thin final wrapper; every value goes unchanged into the ValueHolder constructor.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperR extends ValueHolder {
    public PtpValueWrapperR(Object value) {
        super(value);
    }
}
