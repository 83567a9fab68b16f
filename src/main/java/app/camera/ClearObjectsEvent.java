package app.camera;

/**
 * The thumbnails of the session are cleared before a reload.
 */
public final class ClearObjectsEvent {
}
