/*
 * No own state: the constructor hands its value straight to ValueHolder.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperO extends ValueHolder {
    public PtpValueWrapperO(Object value) {
        super(value);
    }
}
