/*
 * Watches the owning fragment's focal length field. When the field's text differs from the
 * snapshot taken just before the edit, it stores a positive parsed number as the custom focal
 * length and refreshes the start button.
 */
package app.camera.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class NumberTextWatcher implements TextWatcher {
    public String previousText;
    public final FocusStackFragment owner;

    public NumberTextWatcher(FocusStackFragment focusStackFragment) {
        this.owner = focusStackFragment;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        try {
            // Compares the field's current text, not the Editable passed in, with the snapshot
            // from beforeTextChanged.
            if (!this.owner.focalLengthField.getText().toString().equals(this.previousText)) {
                final String replaceAll = this.owner.focalLengthField.getText().toString().replaceAll("[^0-9[\\.]]", "");
                int int1;
                try {
                    // Empty or unparsable text throws here and falls back to 0, which the positive
                    // check below ignores, so the previous custom focal length stays.
                    int1 = Integer.parseInt(replaceAll);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    int1 = 0;
                }
                if (int1 > 0) {
                    this.owner.customFocalLength = int1;
                    this.owner.updateStartButton();
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        this.previousText = charSequence.toString();
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }
}
