package app.camera;

/**
 * A property value the HDR panel shows changed.
 */
public final class PropertyValueChangedEvent {
}
