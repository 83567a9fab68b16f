package share;

/**
 * The Dropbox link finished or changed.
 */
public final class DropboxStatusEvent {
}
