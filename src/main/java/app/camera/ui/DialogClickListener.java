/*
 * Button handler for a timer fragment's dialogs, with its behaviour fixed by the mode given at
 * construction. Depending on the mode it does nothing, sets one of the owner's ignore flags and
 * calls the owner's next step, starts a delete-images task, or builds and starts a time-lapse task
 * from the owner's settings.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.camera.tasks.DeleteImagesTask;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final TimerFragment owner;

    public DialogClickListener(TimerFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        TimerFragment owner = this.owner;
        switch (mode) {
            case 0:

            case 6:
                break;
            // The flag is set before the call, so anything checkCardSpace reads already sees it as
            // true.
            case 1: {
                owner.ignoreAutoFocus = true;
                owner.checkCardSpace();
                break;
            }
            case 3: {
                owner.ignoreAutoFocus = true;
                owner.confirmDoubleShoot();
            }
            // falls through
            case 2:
                break;
            case 4: {
                owner.ignoreDriveMode = true;
                owner.showSummaryDialog();
                break;
            }
            case 5: {
                // The task gets code 6 and this listener itself.
                DeleteImagesTask task = new DeleteImagesTask(6, this);
                task.text = "Modifying drive mode...";
                task.execute(new Void[0]);
                break;
            }
            default: {
                // Any mode outside 0 to 6 lands here. The arguments are positional:
                // hdrPropertyCode becomes the task's mode, hdrPropertyValue its normalDelaySec,
                // hdrStepSize its flags, hdrNumShots its option and hdrBulbDurationMs its
                // bulbDelaySec.
                TimeLapseTask task = new TimeLapseTask(owner.numShots, owner.hdrPropertyCode, owner.hdrPropertyValue, owner.hdrStepSize, owner.hdrNumShots, owner.hdrBulbDurationMs, owner.bulbDurationMs, owner.initialDelaySeconds, owner.intervalSeconds);
                task.text = "Starting time lapse ...";
                // Runs on AsyncTask's shared thread pool rather than the default serial executor,
                // so it does not queue behind serial tasks.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }

    }
}
