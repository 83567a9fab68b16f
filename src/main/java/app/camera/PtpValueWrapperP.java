/*
 * Passes its single Object argument through to ValueHolder; declares nothing else.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperP extends ValueHolder {
    public PtpValueWrapperP(Object value) {
        super(value);
    }
}
