package app.camera.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.AndroidBrokenEditText;

import app.ui.InputTextWatcher;
import settings.AppSettings;

/**
 * Dialog fragment with one text field; the OK button stores the text (DialogButtonListener mode 1)
 * and Cancel only closes (mode 0).
 */
public class InputDialogFragment extends androidx.fragment.app.DialogFragment {

    public AndroidBrokenEditText editText;

    // Keeps a retained dialog from being dismissed when its view is destroyed.
    @Override
    public final void onDestroyView() {
        Dialog h0 = this.getDialog();
        if (h0 != null && this.getRetainInstance()) {
            h0.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // editText is set in onCreateDialog, so this throws if it runs before the dialog has been
        // built.
        this.editText.requestFocus();
    }


    @Override
    public final Dialog onCreateDialog(Bundle state) {
        this.setRetainInstance(true);
        AlertDialog create = new AlertDialog.Builder(this.getActivity()).create();
        // Taps outside the dialog do not close it.
        create.setCanceledOnTouchOutside(false);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.input_dialog_layout, null);
        AndroidBrokenEditText android_text = (AndroidBrokenEditText) view.findViewById(R.id.input_edit_text);
        this.editText = android_text;
        android_text.setHint(AppSettings.getInputHint());
        this.editText.addTextChangedListener(new InputTextWatcher(1, this));
        view.findViewById(R.id.input_ok_button).setOnClickListener(new DialogButtonListener(this, 1));
        view.findViewById(R.id.input_cancel_button).setOnClickListener(new DialogButtonListener(this, 0));
        create.setView(view);
        return create;
    }
    
}
