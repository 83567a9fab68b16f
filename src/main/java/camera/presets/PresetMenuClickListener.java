package camera.presets;

import androidx.appcompat.app.AlertDialog;

import support.ClickListener;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Click handler for the presets buttons. Mode 0 calls dismiss(); any other mode opens the
 * title prompt.
 */
public final class PresetMenuClickListener implements View.OnClickListener {

    public final int mode;
    public final PresetsDialogFragment dialog;

    public PresetMenuClickListener(PresetsDialogFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PresetsDialogFragment dialog = this.dialog;
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                return;
            default:
                // Asks for a title and saves the current camera settings under it
                AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
                builder.setTitle("Enter Presets Title");
                TextView editText = new EditText(dialog.getContext());
                // Input type 1 is InputType.TYPE_CLASS_TEXT, a plain single-line text field.
                editText.setInputType(1);
                builder.setView(editText);
                // The EditText is passed along so the save listener reads the title only when Save
                // is pressed.
                builder.setPositiveButton("Save", new PresetActionClickListener(this, 0, editText));
                builder.setNegativeButton("Cancel", new ClickListener(5, this));
                builder.show();
                return;
        }
    }
}
