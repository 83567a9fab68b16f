/*
 * Wraps any Object by handing it straight to ValueHolder; no members added.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperC extends ValueHolder {
    public PtpValueWrapperC(Object value) {
        super(value);
    }
}
