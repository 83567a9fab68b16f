/*
 * TimerTask that, when its timer fires, pushes a captured exposure value to the camera by starting
 * a background task. Mode 0 writes the value to the fragment's compensation property, and any
 * other mode sends it as a bracketing command.
 */
package app.camera.ui;

import java.util.TimerTask;

import app.camera.tasks.CameraActionTask;
import logging.DebugLog;

public final class ExposureTimerTask extends TimerTask {
    public final int mode;
    public final ExposureFragment owner;
    /**
     * Fixed at construction, so each scheduled change needs a new instance.
     */
    public final int value;

    public ExposureTimerTask(ExposureFragment owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        CameraCommandTask task;
        int value = this.value;
        ExposureFragment fragment = this.owner;
        switch (this.mode) {
            case 0:
                DebugLog.log(fragment.compensationProperty);
                // value is written as the new value of the compensation property.
                CameraActionTask compTask = new CameraActionTask(fragment.compensationProperty.propertyCode, value, 0);
                compTask.text = "Setting exposure compensation...";
                compTask.execute(new Void[0]);
                return;
            default:
                DebugLog.log(fragment.bracketProperty, value);
                // CameraCommandTask mode 1 receives the value; bracketProperty is only logged.
                task = new CameraCommandTask(value, 1);
                task.text = "Setting exposure bracketing...";
                task.execute(new Void[0]);
                return;
        }
    }
}
