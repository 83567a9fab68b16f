package events;

/**
 * Asks the open screen to close.
 */
public final class FinishActivityEvent {
}
