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
 * Dialog fragment with one text field; the OK and Cancel buttons use DialogButtonListener modes 0
 * and 1.
 */
public class InputDialogFragment extends androidx.fragment.app.l_2 {

    public AndroidBrokenEditText editText;

    // Keeps a retained dialog from being dismissed when its view is destroyed.
    @Override
    public final void E() {
        Dialog h0 = this.h0;
        if (h0 != null && this.B) {
            h0.setDismissMessage(null);
        }
        super.E();
    }

    @Override
    public final void N() {
        super.N();
        // editText is set in e0, so this throws if it runs before the dialog has been built.
        this.editText.requestFocus();
    }


    @Override
    public final Dialog e0(Bundle state) {
        this.a0();
        AlertDialog create = new AlertDialog.Builder(this.k()).create();
        // Taps outside the dialog do not close it.
        create.setCanceledOnTouchOutside(false);
        View view = this.k().getLayoutInflater().inflate(R.layout.input_dialog_layout, null);
        AndroidBrokenEditText android_text = (AndroidBrokenEditText) view.findViewById(R.id.input_edit_text);
        this.editText = android_text;
        android_text.setHint(AppSettings.getInputHint());
        this.editText.addTextChangedListener(new InputTextWatcher(1, this));
        view.findViewById(R.id.input_ok_button).setOnClickListener(new DialogButtonListener(this, 0));
        view.findViewById(R.id.input_cancel_button).setOnClickListener(new DialogButtonListener(this, 1));
        create.setView(view);
        return create;
    }
    
}
