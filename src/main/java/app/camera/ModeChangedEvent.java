package app.camera;

/**
 * Live view or movie mode turned on or off.
 */
public final class ModeChangedEvent {
    public final boolean value;

    public ModeChangedEvent(boolean value) {
        this.value = value;
    }
}
