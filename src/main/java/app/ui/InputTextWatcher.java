package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import app.camera.ui.FocusStackFragment;
import app.camera.ui.InputDialogFragment;
import app.camera.ui.TimerFragment;
import androidx.preference.PreferenceManager;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;

/**
 * mode picks the target's type for each callback, and a target of the wrong type throws
 * ClassCastException.
 */
public final class InputTextWatcher implements TextWatcher {
  public final int mode;
  public final Object target;

  public InputTextWatcher(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  public void afterTextChanged(Editable editable) {
    int mode = this.mode;
    Object target2 = this.target;
    switch (mode) {
      case 3:
        ((TimerFragment) target2).updateTotalDuration();
        return;
      case 2:
        Context applicationContext = CRApplication.instance.getApplicationContext();
        // Keep only digits and dots before parsing
        String multiplier = ((FocusStackFragment) target2).multiplierField.getText().toString().replaceAll("[^0-9[\\.]]", "");
        // Fallback when the filtered text won't parse, e.g. empty or "1.2.3", while "1.5x" parses
        // as 1.5. The fallback is still stored.
        float f = 1.0f;
        try {
          f = Float.parseFloat(multiplier);
        } catch (Exception e) {
          e.printStackTrace();
        }
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putFloat(applicationContext.getString(R.string.STACK_MULTIPLIER_KEY), f).apply();
        ((FocusStackFragment) target2).updateStepCalculations(true);
        return;
      case 1:
        String trim = editable.toString();
        // Text is saved and the dialog closed only once a newline appears, so "abc\n" stores
        // "abc".
        if (trim.contains("\n")) {
          String value = trim.replace("\n", "");
          Context applicationContext2 = CRApplication.instance.getApplicationContext();
          SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext2);
          preferences.edit().putString(applicationContext2.getString(R.string.GENERIC_TEXT_ENTRY_INPUT), value).apply();
          ((InputDialogFragment) target2).dismiss();
          return;
        }
        return;
      // Mode 0 was the library SearchView watcher (see onTextChanged).
      case 0:
        return;
      // The library's TextInputLayout watcher (private members) is left to the library.
      default:
        return;
    }
  }

  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    int mode = this.mode;
    Object target2 = this.target;
    switch (mode) {
      // Case 0 was the library's SearchView text watcher (private members), left to the library.
      default:
        return;
    }
  }
}
