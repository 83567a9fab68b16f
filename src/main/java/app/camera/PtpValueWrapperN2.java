/*
 * Distinct ValueHolder type whose constructor delegates its Object argument unchanged.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperN2 extends ValueHolder {
    public PtpValueWrapperN2(Object value) {
        super(value);
    }
}
