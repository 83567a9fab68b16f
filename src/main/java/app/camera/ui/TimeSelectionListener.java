/*
 * Receives minutes, seconds and milliseconds from a picker, stores them in the timer fragment
 * field chosen by index, and then refreshes the fragment's labels.
 */
package app.camera.ui;

import app.drawing.DimensionListener;

public final class TimeSelectionListener implements DimensionListener {
    public final TimerFragment owner;
    public final int index;

    public TimeSelectionListener(TimerFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void onDimensions(int minutes, int seconds, int millis) {

        int index = this.index;
        TimerFragment owner = this.owner;
        switch (index) {
            // Indexes 0, 2 and any other value store whole seconds and ignore millis, so 2 min 5 s
            // gives 125.
            case 0:
                owner.bulbInitialDelaySeconds = minutes * 60 + seconds;
                TimerFragment.updateLabels(owner);
                break;
            case 1:
                // 2 min 5 s 250 ms gives 125250 ms.
                index = minutes * 60000 + seconds * 1000 + millis;
                this.owner.bulbDurationMs = index;
                TimerFragment.updateLabels(owner);
                break;
            case 2:
                index = minutes * 60 + seconds;
                owner.initialDelaySeconds = index;
                TimerFragment.updateLabels(owner);
                break;
            default:
                index = minutes * 60 + seconds;
                owner.intervalSeconds = index;
                TimerFragment.updateLabels(owner);
                break;
        }

    }
}
