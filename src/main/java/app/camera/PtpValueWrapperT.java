/*
 * Final ValueHolder subtype whose only work is forwarding the value upward.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperT extends ValueHolder {
    public PtpValueWrapperT(Object value) {
        super(value);
    }
}
