package events;

/**
 * The shown media changed; cleared when nothing is shown.
 */
public final class MediaChangeEvent {
    public final boolean cleared;

    public MediaChangeEvent(boolean cleared) {
        this.cleared = cleared;
    }
}
