package app.camera;

/**
 * The camera connection host mode changed.
 */
public final class HostModeEvent {
    public final boolean value;

    public HostModeEvent(boolean value) {
        this.value = value;
    }
}
