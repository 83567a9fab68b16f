/*
 * Builds the overlay settings screen. Clicks on the image-overlay picker and the landscape line
 * overlay, and changes to the timer, go to `OverlayPreferenceHandler` with indexes 0, 1 and 2. The
 * electronic-level overlay is removed when the camera does not report support for it. An image
 * chosen in the picker comes back through `onActivityResult`, and its `Uri` is handed to a
 * `ProcessImageTask` scheduled on a `Timer` after 400 ms.
 */
package com.jalvebex.jalvebex2.gui.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.PreferenceImageOverlay;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.preferences.OverlayPreferenceHandler;
import app.preferences.ProcessImageTask;

import java.io.Serializable;
import java.util.Timer;

import prefs.GroupContainer;

import settings.AppSettings;

public class OverlaysPreferencesFragment extends GroupContainer implements Preference.OnPreferenceChangeListener {
    /**
     * Assigned in `onCreate`. The cast assumes the XML declares a `PreferenceImageOverlay` under
     * this key.
     */
    public PreferenceImageOverlay imageOverlay;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen is loaded in onCreate, after the preference manager exists.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.addPreferencesFromResource(R.xml.overlays_preferences);
        PreferenceScreen rootPreferences = (PreferenceScreen)this.findPreference("OverlaysTopLevel");
        this.imageOverlay = (PreferenceImageOverlay)this.findPreference(this.getString(R.string.pref_systemImageOverlaysPickImagePreference));
        this.imageOverlay.setOnPreferenceClickListener(new OverlayPreferenceHandler(this, 0));
        Preference tempPref = this.findPreference(this.getString(R.string.pref_overlaysTimerPreference));
        if (tempPref != null) {
            // Replaced at the later listener assignment for the same key: a `Preference` holds
            // only one change listener, so timer changes reach `OverlayPreferenceHandler` index 2,
            // not `onPreferenceChange` here.
            tempPref.setOnPreferenceChangeListener(this);
            tempPref.setSummary(AppSettings.getOverlaysTimer());
        }
        if (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsElectronicLevel() == 0) {
            PreferenceCategory preferenceCategory = (PreferenceCategory)this.findPreference(this.getString(R.string.pref_catOverlaysStackOnly));
            if (preferenceCategory != null) {
                // The category lookup is null-checked, but the electronic-level preference must be
                // its direct child for this removal to take effect.
                preferenceCategory.removePreference(this.findPreference(this.getString(R.string.pref_systemElectronicLevelOverlay)));
            }
        }
        this.findPreference(this.getString(R.string.pref_systemLineOverlaysLandscapePreference)).setOnPreferenceClickListener(new OverlayPreferenceHandler(this, 1));
        this.findPreference(this.getString(R.string.pref_overlaysTimerPreference)).setOnPreferenceChangeListener(new OverlayPreferenceHandler(this, 2));

        this.setupPreferenceViews();
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // This compares the exact class, so only plain `EditTextPreference` instances get their
        // summary updated.
        if (preference.getClass().equals(EditTextPreference.class)) {
            preference.setSummary(newValue.toString());
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 2244, which must match the code used when the picker was
        // launched, and on result -1 (`Activity.RESULT_OK`). Cancelled or other results are
        // ignored.
        if (requestCode == 2244 && resultCode == -1) {
            Uri imageUri = data.getData();
            Timer timer = new Timer();
            // `TimerTask`s run on the `Timer`'s own background thread, not the main thread, 400 ms
            // after scheduling.
            timer.schedule(new ProcessImageTask(this, imageUri), 400L);
        }
    }
}
