/*
 * Only behaviour is forwarding the constructor's value to the ValueHolder superclass.
 */
package app.camera;

import app.common.ValueHolder;

public final class PtpValueWrapperM extends ValueHolder {
    public PtpValueWrapperM(Object value) {
        super(value);
    }
}
