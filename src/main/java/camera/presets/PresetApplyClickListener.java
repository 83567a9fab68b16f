/*
 * Handles either an apply confirmation or a text copy, chosen by mode. In mode 0, presetName
 * carries a camera name that is compared with the connected camera's name, and target carries a
 * preset key. On a match, the preset is looked up in the presets dialog and handed to a
 * DeleteImagesTask. Any other mode copies the text of target, an AndroidBrokenEditText, into the
 * TextView held in presetName.
 */
package camera.presets;

import android.content.DialogInterface;
import android.widget.TextView;

import com.jalvebex.jalvebex2.gui.AndroidBrokenEditText;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.DeleteImagesTask;
import app.camera.tasks.CameraUtils;

import java.util.Hashtable;

import listeners.PresetItemClickListener;

public final class PresetApplyClickListener implements DialogInterface.OnClickListener {

    public final Object owner;
    public final int mode;
    public final Object presetName;
    public final Object target;

    public PresetApplyClickListener(Object owner, Object presetName, Object target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.presetName = presetName;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            default:
                ((TextView) this.presetName).setText(((AndroidBrokenEditText) this.target).getText());
                return;
            case 0:
                // Applies the stored preset only when it was saved for the connected camera model
                String cameraName = PtpLibrary.INSTANCE.PtpGenericInterface_GetCameraName();
                if (cameraName != null && cameraName.length() != 0) {
                    // The comparison ignores case, so a preset stored for "modela" applies to a
                    // camera reporting "ModelA"; a mismatch only shows an error and leaves both
                    // dialogs open.
                    if (!((String) this.presetName).equalsIgnoreCase(cameraName)) {
                        CameraUtils.showError("Presets do not match this camera model.", (short) 0);
                    } else {
                        PresetItemClickListener listener = (PresetItemClickListener) this.owner;
                        Hashtable preset = (Hashtable) ((PresetsDialogFragment) listener.dialog).presets.get((String) this.target);
                        // A key missing from the map starts no task, yet both dialogs are still
                        // dismissed below.
                        if (preset != null) {
                            DeleteImagesTask task = new DeleteImagesTask(preset, 7);
                            task.text = "Applying camera settings...";
                            task.execute(new Void[0]);
                        }
                        dialogInterface.dismiss();
                        ((PresetsDialogFragment) listener.dialog).dismiss();
                    }
                } else {
                    // Reached when the connected camera's name is null or empty; nothing is
                    // applied and neither dialog is dismissed here.
                    CameraUtils.showError("Failed to get camera name", (short) 0);
                }
                return;
        }
    }
}
