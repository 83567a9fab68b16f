/*
 * Callback pair that signals a start through onBegin and an end through onEnd.
 */
package app.drawing;

public interface LifecycleListener {
    void onBegin();

    void onEnd();
}
