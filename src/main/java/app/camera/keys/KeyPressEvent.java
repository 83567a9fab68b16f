package app.camera.keys;

/**
 * A key pressed on the JalveBex: the button code and its type (1 or 4), read from the box's key packet.
 */
public final class KeyPressEvent {
    public int code;
    public int type;
}
