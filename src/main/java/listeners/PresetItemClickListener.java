/*
 * Reacts to a tap in the presets list. It splits the tapped key into a title and a camera name,
 * then shows a dialog whose Apply and Delete buttons get listeners that carry this listener and
 * the full key. Cancel only closes the dialog, and any id other than 1 does nothing.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import camera.presets.PresetActionClickListener;
import camera.presets.PresetApplyClickListener;
import camera.presets.PresetsDialogFragment;

/**
 * Item clicks of the presets list (id 1): a tapped preset offers to apply or delete it.
 */
public final class PresetItemClickListener implements AdapterView.OnItemClickListener {
    public final int id;
    /**
     * Holds the PresetsDialogFragment, which is cast on each click to get the context that builds
     * the alert.
     */
    public final Object dialog;

    public PresetItemClickListener(int id, Object dialog) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (this.id) {
            case 1: {
                // Keys have the form "title:::camera name".
                String key = (String) parent.getItemAtPosition(position);
                // A limit of 2 splits only at the first ":::": "Night:::Cam A" gives "Night" and
                // "Cam A". A key without the separator gives an empty camera name.
                String[] parts = key.split(":::", 2);
                String title = parts[0];
                String cameraName = parts.length > 1 ? parts[1] : "";
                AlertDialog.Builder builder = new AlertDialog.Builder(((PresetsDialogFragment) this.dialog).requireContext());
                builder.setTitle(title);
                builder.setMessage("Camera: " + cameraName);
                builder.setPositiveButton("Apply", new PresetApplyClickListener(this, cameraName, key, 0));
                builder.setNeutralButton("Delete", new PresetActionClickListener(this, 1, key));
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            }
            default:
                return;
        }
    }
}
