/*
 * Thin ValueHolder subclass; its single constructor hands the Object to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperG extends ValueHolder {
    public PtpValueWrapperG(Object value) {
        super(value);
    }
}
