package app.camera;

/**
 * Holds a single integer value.
 */
public final class IntHolder {
    /**
     * The value is fixed at construction, and zero or negative values are kept as given.
     */
    public final int value;
    public IntHolder(int value) { this.value = value; }
}
