/*
 * Adds no members; the wrapped Object is forwarded to ValueHolder's constructor.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperS extends ValueHolder {
    public PtpValueWrapperS(Object value) {
        super(value);
    }
}
