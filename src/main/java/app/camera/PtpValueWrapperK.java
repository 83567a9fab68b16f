/*
 * Declares no fields or methods; the constructor passes its value to ValueHolder.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperK extends ValueHolder {
    public PtpValueWrapperK(Object value) {
        super(value);
    }
}
