/*
 * Each tap starts a CameraActionTask for the dialog's current property code. The step is +1 for
 * direction 0 and -1 for any other direction, and the last argument is 1 in both cases.
 */
package app.camera.ui;

import android.view.View;

import app.camera.tasks.CameraActionTask;

public final class ExposureStepClickListener implements View.OnClickListener {
    public final int direction;
    public final ExposureCompensationDialog owner;

    public ExposureStepClickListener(ExposureCompensationDialog owner, int direction) {
        this.direction = direction;
        this.owner = owner;
    }

    @Override
    public final void onClick(View button) {

        int direction = this.direction;
        ExposureCompensationDialog host = this.owner;

        switch (direction) {
            case 0:
                // host.property is read at tap time, so the dialog's property must be non-null
                // when a button is pressed.
                new CameraActionTask(host.property.propertyCode, 1, 1).execute(new Void[0]);
                break;
            default:
                new CameraActionTask(host.property.propertyCode, -1, 1).execute(new Void[0]);
                break;
        }
    }
}
