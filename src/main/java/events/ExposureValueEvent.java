package events;

import app.common.ValueHolder;

/**
 * A CRProperty whose value is an exposure level in sixths of a stop (Nikon property 53681 in
 * manual exposure mode), posted by PropertiesFragment for its own exposure display.
 */
public final class ExposureValueEvent extends ValueHolder {
    public ExposureValueEvent(Object value) {
        super(value);
    }
}
