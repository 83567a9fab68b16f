/*
 * Distinct final type over ValueHolder; the given Object passes to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperV extends ValueHolder {
    public PtpValueWrapperV(Object value) {
        super(value);
    }
}
