package app.camera;

/**
 * Exposure mode or shutter changed so that the bulb state may differ.
 */
public final class CameraStateChangedEvent {
}
