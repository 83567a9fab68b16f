package events;

import app.common.ValueHolder;

/**
 * The Sony power-zoom position changed (its zoom bar information property): the live view redraws
 * its zoom bar (sticky).
 */
public final class ZoomBarEvent extends ValueHolder {
    public ZoomBarEvent(Object value) {
        super(value);
    }
}
