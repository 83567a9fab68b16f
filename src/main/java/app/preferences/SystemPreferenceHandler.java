/*
 * Routes clicks on system preferences by type: 0 clears the cache through CameraCommandTask2
 * command 13, 1 opens the firmware update dialog, 2 runs DeleteImagesTask with 8 and this handler,
 * 3 runs BatteryInfoTask, and any other type asks before formatting the SD card. Each case reports
 * the click as handled.
 */
package app.preferences;

import androidx.preference.Preference;

import com.jalvebex.jalvebex2.gui.preferences.SystemPreferencesFragment;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.DeleteImagesTask;
import app.camera.ui.CameraCommandTask2;
import androidx.appcompat.app.AlertDialog;

public final class SystemPreferenceHandler implements Preference.OnPreferenceClickListener {
    public final int type;
    public final SystemPreferencesFragment fragment;

    public SystemPreferenceHandler(SystemPreferencesFragment systemPreferencesFragment, int i) {
        this.type = i;
        this.fragment = systemPreferencesFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int i = this.type;
        SystemPreferencesFragment systemPreferencesFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = SystemPreferencesFragment.defaultValue;
                CameraCommandTask2 cameraCommandTask2 = new CameraCommandTask2(13);
                cameraCommandTask2.text = "Clearing Cache ...";
                cameraCommandTask2.execute(new Void[0]);
                return true;
            case 1:
                CameraUtils.showFirmwareUpdateDialog(systemPreferencesFragment.getActivity());
                return true;
            case 2:
                // DeleteImagesTask receives this handler along with 8; the progress text shown is
                // about checking firmware.
                DeleteImagesTask deleteImagesTask = new DeleteImagesTask(8, this);
                deleteImagesTask.text = "Connecting to check firmware";
                deleteImagesTask.execute(new Void[0]);
                return true;
            case 3:
                int i3 = SystemPreferencesFragment.defaultValue;
                BatteryInfoTask batteryInfoTask = new BatteryInfoTask();
                batteryInfoTask.text = "Getting Battery info...";
                batteryInfoTask.execute(new Void[0]);
                return true;
            default:
                int i4 = SystemPreferencesFragment.defaultValue;
                // The dialog is built on the fragment's activity; Format gets
                // FormatCardDialogListener type 1, which starts the format command, and Cancel
                // gets type 0, which does nothing, so formatting happens only after confirmation.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(systemPreferencesFragment.getActivity());
                alertDialogBuilder.setMessage("Are you sure you want to format the SD card in the ShotBridge? This will DELETE all files on the SD card.");
                alertDialogBuilder.setPositiveButton("Format", new FormatCardDialogListener(1));
                alertDialogBuilder.setNegativeButton("Cancel", new FormatCardDialogListener(0));
                alertDialogBuilder.show();
                return true;
        }
    }
}
