/*
 * Runs the action of a preset dialog button, chosen by mode. Mode 0 reads eight camera properties
 * into a new Hashtable and stores it in the presets dialog's map, under a key made from the typed
 * title and the connected camera's name. Any other mode removes the preset whose key is in value
 * and refreshes the list. Both paths save the whole map through AppSettings.savePresets after
 * changing it.
 */
package camera.presets;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.CameraUtils;

import settings.AppSettings;

import listeners.PresetItemClickListener;

import java.util.Collections;
import java.util.Hashtable;

public final class PresetActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Holds a PresetMenuClickListener for mode 0 and a PresetItemClickListener otherwise, while
     * value holds an EditText or a String key to match; a mismatch makes the casts in onClick
     * throw ClassCastException.
     */
    public final Object owner;
    public final int mode;
    public final Object value;

    public PresetActionClickListener(Object owner, int mode, Object value) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            default:
                // Removes the chosen preset and refreshes the list
                PresetItemClickListener presetItemClickListener = (PresetItemClickListener) this.owner;
                ((PresetsDialogFragment) presetItemClickListener.dialog).presets.remove((String) this.value);
                // The adapter is rebuilt from the keys left after the removal, in the Hashtable's
                // unsorted key order.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(((PresetsDialogFragment) presetItemClickListener.dialog).getContext(), 2131492895, Collections.list(((PresetsDialogFragment) presetItemClickListener.dialog).presets.keys()));
                ((PresetsDialogFragment) presetItemClickListener.dialog).presetList.setAdapter(arrayAdapter);
                AppSettings.savePresets(((PresetsDialogFragment) presetItemClickListener.dialog).presets);
                dialogInterface.dismiss();
                return;
            case 0:
                // Reads the current camera settings and stores them under "title:::camera name"
                String title = ((EditText) this.value).getText().toString();
                Hashtable properties = new Hashtable();
                // The properties are read before the title is checked, so an empty title still
                // queries the camera but stores nothing and this code dismisses neither dialog.
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetAutoExposurePropertyCode(), properties, true);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetShutterSpeedPropertyCode(), properties, false);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetAperturePropertyCode(), properties, false);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetIsoPropertyCode(), properties, false);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetWhiteBalancePropertyCode(), properties, false);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetMeteringModePropertyCode(), properties, false);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetDriveModePropertyCode(), properties, false);
                CameraUtils.cacheProperty(PtpLibrary.INSTANCE.PtpGetFocusModePropertyCode(), properties, false);
                if (title != null && title.length() > 0) {
                    String cameraName = PtpLibrary.INSTANCE.PtpGenericInterface_GetCameraName();
                    if (cameraName != null && cameraName.length() != 0) {
                        // Title "Portrait" on a camera reporting "ModelA" gives the key
                        // "Portrait:::ModelA"; reusing a title on the same camera overwrites the
                        // older preset, because put replaces the value.
                        String key = title + ":::" + cameraName;
                        ((PresetMenuClickListener) this.owner).dialog.presets.put(key, properties);
                        AppSettings.savePresets(((PresetMenuClickListener) this.owner).dialog.presets);
                    } else {
                        CameraUtils.showError("Failed to get camera model.", (short) 0);
                    }
                    // Also reached after the camera-name error, so a failed name lookup still
                    // closes both the prompt and the presets dialog.
                    dialogInterface.dismiss();
                    ((PresetMenuClickListener) this.owner).dialog.dismiss();
                }
                return;
        }
    }
}
