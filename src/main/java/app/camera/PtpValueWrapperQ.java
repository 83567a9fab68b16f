/*
 * Separate type on top of ValueHolder; the constructor just calls super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperQ extends ValueHolder {
    public PtpValueWrapperQ(Object value) {
        super(value);
    }
}
