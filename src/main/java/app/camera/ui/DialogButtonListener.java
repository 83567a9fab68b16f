/*
 * Handles a click on an InputDialogFragment button. The mode fixed at construction decides whether
 * the dialog's edited text is first saved to the app's default shared preferences, under a key
 * read from a string resource. In every case the dialog is then dismissed.
 */
package app.camera.ui;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.jalvebex.jalvebex2.CRApplication;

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
            // text, then makes the same dismiss call.
            case 0:
                this.dialog.dismiss();
                return;
            default:
                String value = this.dialog.editText.getText().toString();
                Context applicationContext = CRApplication.instance.getApplicationContext();
                // The text is stored before dismiss() runs. apply() updates the in-memory
                // preferences at once and writes to storage in the background, so dismissing never
                // waits on disk.
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putString(applicationContext.getString(2131820659), value).apply();
                this.dialog.dismiss();
                return;
        }
    }
}
