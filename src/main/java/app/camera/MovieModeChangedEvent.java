package app.camera;

/**
 * Movie recording started (true) or stopped (false).
 */
public final class MovieModeChangedEvent {
    public final boolean value;

    public MovieModeChangedEvent(boolean value) {
        this.value = value;
    }
}
