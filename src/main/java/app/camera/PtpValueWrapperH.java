/*
 * Stores nothing itself; every value is passed through to ValueHolder's constructor.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperH extends ValueHolder {
    public PtpValueWrapperH(Object value) {
        super(value);
    }
}
