package events;

/**
 * Live view is asked to turn on (true) or off (false).
 */
public final class LiveViewToggleEvent {
    public final boolean enabled;

    public LiveViewToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
