/*
 * Separate final type over ValueHolder; construction just forwards the wrapped Object.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperJ extends ValueHolder {
    public PtpValueWrapperJ(Object value) {
        super(value);
    }
}
