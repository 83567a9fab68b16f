package app.camera;

/**
 * A focus stack started.
 */
public final class FocusStackStartEvent {
}
