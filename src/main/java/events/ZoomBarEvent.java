package events;

/**
 * The Sony power-zoom position changed: the live view redraws its zoom bar (sticky).
 */
public final class ZoomBarEvent {
}
