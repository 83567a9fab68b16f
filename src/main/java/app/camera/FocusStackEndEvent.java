package app.camera;

/**
 * A focus stack ended.
 */
public final class FocusStackEndEvent {
}
