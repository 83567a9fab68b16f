package app.camera.ui;

import android.content.Context;
import android.view.View;

import preferences.AppPreferences;

import com.jalvebex.jalvebex2.CRApplication;

/**
 * Handles both dialog buttons; the action chosen at construction decides which one this is.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final InputDialogFragment dialog;

    public DialogButtonListener(InputDialogFragment holder, int mode) {
        this.action = mode;
        this.dialog = holder;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            // Action 0 leaves preferences untouched. Every other action first stores the edited
            // text, then makes the same d0 call.
            case 0:
                this.dialog.d0(false, false);
                return;
            default:
                String value = this.dialog.editText.getText().toString();
                Context applicationContext = CRApplication.instance.getApplicationContext();
                // apply() writes the preference without waiting for the disk write to finish.
                AppPreferences.getPrefs(applicationContext).edit().putString(applicationContext.getString(2131820659), value).apply();
                this.dialog.d0(false, false);
                return;
        }
    }
}
