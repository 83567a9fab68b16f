/*
 * Handles a click on one entry of an image-format list. It stores the chosen format in a static
 * slot of ImageFormatDialogFragment, as raw or JPEG depending on the group's kind. It then runs a
 * CameraOperationTask that carries this listener and the target group.
 */
package app.camera.ui;

import android.view.View;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public final class FormatClickListener implements View.OnClickListener {
    public final ImageFormatAdapter group;
    public final int index;
    public final View view;
    public final ImageFormatAdapter targetGroup;

    public FormatClickListener(ImageFormatAdapter group, int index, View view, ImageFormatAdapter targetGroup) {
        this.group = group;
        this.index = index;
        this.view = view;
        this.targetGroup = targetGroup;
    }

    @Override
    public final void onClick(View clickedView) {

        // When the library's vendor check returns a positive value, the change is refused unless
        // the application mode is 1; a warning is logged and nothing is stored.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0 && CRApplication.instance.mode != 1) {
            CameraUtils.logTaggedMessage("Warning", "Please turn off live view before setting the image format.");
            return;
        }

        DebugLog.logValue(index);
        // Clicking the entry that is already selected does nothing, so no camera task runs.
        if (index != this.group.selectedIndex) {

            if (this.group.isRaw) {
                ImageFormatDialogFragment.rawFormat = (Integer) this.group.formats.get(index);
            } else {
                ImageFormatDialogFragment.jpgFormat = (Integer) this.group.formats.get(index);
            }

            CameraOperationTask operationTask = new CameraOperationTask(this, targetGroup);
            operationTask.text = "Setting image format...";
            operationTask.execute(new Void[0]);
        }
    }
}
