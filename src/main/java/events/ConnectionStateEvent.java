package events;

/**
 * The connection ended: 1 camera lost, 2 JalveBex lost, 4 JalveBex updating firmware.
 */
public final class ConnectionStateEvent {
    public final int code;

    public ConnectionStateEvent(int code) {
        this.code = code;
    }
}
