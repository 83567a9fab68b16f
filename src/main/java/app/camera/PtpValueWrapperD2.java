/*
 * Adds no state of its own; the Object goes directly to ValueHolder.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperD2 extends ValueHolder {
    public PtpValueWrapperD2(Object value) {
        super(value);
    }
}
