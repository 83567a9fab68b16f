package app.camera;

/**
 * The camera left live view on its own (after an AF capture).
 */
public final class LiveViewOffEvent {
}
