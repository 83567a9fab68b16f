package app.camera;

/**
 * A bulb exposure started (true) or stopped (false).
 */
public final class BulbModeEvent {
    public final boolean value;

    public BulbModeEvent(boolean value) {
        this.value = value;
    }
}
