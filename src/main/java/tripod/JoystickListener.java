package tripod;

/**
 * Receives joystick input: power 0 to 100 and a direction sector 1 to 8 (0 when centred).
 */
public interface JoystickListener {
    void onJoystickMoved(int power, int direction);
}
