package app.camera;

/**
 * The camera settings changed as a whole (an automated sequence ended).
 */
public final class SettingsChangedEvent {
}
