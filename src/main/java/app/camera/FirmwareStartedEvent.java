package app.camera;

/**
 * A firmware upload to the JalveBex started.
 */
public final class FirmwareStartedEvent {
}
