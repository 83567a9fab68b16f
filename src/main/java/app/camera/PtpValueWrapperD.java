/*
 * Distinct final ValueHolder type; its constructor just forwards the value to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperD extends ValueHolder {
    public PtpValueWrapperD(Object value) {
        super(value);
    }
}
