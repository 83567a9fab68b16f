/*
 * Handles the buttons of the SD card format confirmation: type 0 does nothing, and any other type
 * starts CameraCommandTask2 with command 14 and a progress text.
 */
package app.preferences;

import android.content.DialogInterface;

import com.jalvebex.jalvebex2.gui.preferences.SystemPreferencesFragment;

import app.camera.ui.CameraCommandTask2;

public final class FormatCardDialogListener implements DialogInterface.OnClickListener {
    public final int type;

    public FormatCardDialogListener(int i) {
        this.type = i;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                // No action runs; the dialog's own button handling closes it.
                return;
            default:
                int i2 = SystemPreferencesFragment.defaultValue;
                CameraCommandTask2 cameraCommandTask2 = new CameraCommandTask2(14);
                cameraCommandTask2.text = "Formatting ShotBridge SD card...";
                cameraCommandTask2.execute(new Void[0]);
                return;
        }
    }
}
