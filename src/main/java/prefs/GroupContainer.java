package prefs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.jalvebex.jalvebex2.gui.AndroidBrokenEditText;
import com.jalvebex.jalvebex2.gui.AndroidBrokenEditTextPreference;

/**
 * Base of the app's preference screens. The subclasses load their XML in onCreate, after
 * super.onCreate has made the preference manager.
 */
public abstract class GroupContainer extends PreferenceFragmentCompat {

    /**
     * Called by a sub-screen once its preferences are in place: the hosting activity takes the
     * screen's title.
     */
    public void setupPreferenceViews() {
        PreferenceScreen screen = getPreferenceScreen();
        FragmentActivity activity = getActivity();
        if (screen != null && activity != null && screen.getTitle() != null) {
            activity.setTitle(screen.getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a sub-screen, the activity takes this screen's title again.
        setupPreferenceViews();
    }

    /**
     * The app's own text preference is edited in an AndroidBrokenEditText; the library shows the
     * dialogs of its own preference types.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (!(preference instanceof AndroidBrokenEditTextPreference)) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        final AndroidBrokenEditTextPreference textPreference = (AndroidBrokenEditTextPreference) preference;
        final AndroidBrokenEditText editText = new AndroidBrokenEditText(requireContext(), null);
        editText.setText(textPreference.text);
        CharSequence title = textPreference.getDialogTitle() != null ? textPreference.getDialogTitle() : textPreference.getTitle();
        new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = editText.getText().toString();
                        if (textPreference.callChangeListener(value)) {
                            textPreference.setText2(value);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
