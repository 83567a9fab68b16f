package app.camera;

/**
 * The camera became busy (false) or free again (true).
 */
public final class ShutterEvent {
    public final boolean enabled;

    public ShutterEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
