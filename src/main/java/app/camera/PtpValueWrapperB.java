/*
 * Final ValueHolder subclass whose only constructor forwards its Object argument to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperB extends ValueHolder {
    public PtpValueWrapperB(Object value) {
        super(value);
    }
}
