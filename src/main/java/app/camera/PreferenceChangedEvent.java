package app.camera;

/**
 * The connection workflow preference was answered.
 */
public final class PreferenceChangedEvent {
}
