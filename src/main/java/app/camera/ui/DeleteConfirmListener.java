/*
 * Dialog button handler. Mode 0 does nothing. Any other mode starts a DeleteImagesTask over the
 * adapter's items list.
 */
package app.camera.ui;

import android.content.DialogInterface;

import java.util.List;

import app.camera.tasks.DeleteImagesTask;
import gallery.ItemAdapter;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final ItemAdapter holder;
    public final int mode;

    public DeleteConfirmListener(ItemAdapter holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                break;

            default:
                DeleteImagesTask task = new DeleteImagesTask((List) holder.items);
                // The label is set before execute, so the progress text is ready when the task
                // starts.
                task.text = "Deleting images...";
                task.execute(new Void[0]);
                break;
        }
    }
}
