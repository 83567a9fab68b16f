/*
 * Final ValueHolder subtype; the Object argument is forwarded unchanged to super.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperK2 extends ValueHolder {
    public PtpValueWrapperK2(Object value) {
        super(value);
    }
}
