package events;

/**
 * State of the capture button (see PropertiesFragment.setShutterState).
 */
public final class ShutterStateEvent {
    public final int value;

    public ShutterStateEvent(int value) {
        this.value = value;
    }
}
