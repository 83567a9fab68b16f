package app.common;

/**
 * Base of the property and value events posted on the bus: the value they carry.
 */
public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
