/*
 * Builds the top-level settings screen. It keeps the connection-mode toggle only for Fuji or Nikon
 * bodies, wires the save-and-close item to a `DurationCallback`, and titles the version item with
 * the firmware number. When the toggle changes, the handler refuses the change while
 * `CRApplication` mode is 2, 3 or 4; it logs a message and returns false so the old value stays.
 * Otherwise it starts a `ModeToggleTask` through the static `setConnectionMode`.
 */
package com.jalvebex.jalvebex2.gui.preferences;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import callbacks.DurationCallback;

import app.camera.tasks.CameraUtils;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.Serializable;

import prefs.GroupContainer;

import app.camera.ui.ModeToggleTask;

public class JalveBexPreferencesFragment extends GroupContainer implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen is loaded in onCreate, after the preference manager exists.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.addPreferencesFromResource(R.xml.jalvebex_preferences);
        // Looked up by a literal key rather than a string resource, so it must match the key in
        // `jalvebex_preferences.xml`.
        PreferenceCategory topCategory = (PreferenceCategory)this.findPreference("TopCategory");
        // The connection-mode toggle is kept only when either the Fuji or Nikon check returns a
        // positive value. Otherwise it is removed from topCategory.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() <= 0 && PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() <= 0) {
            Preference prefCSBT = this.findPreference(this.getString(R.string.pref_configurationConnectionModeTogglePreference));
            if (topCategory != null && prefCSBT != null) {
                topCategory.removePreference(prefCSBT);
            }
        } else {
            Preference prefCSBT = this.findPreference(this.getString(R.string.pref_configurationConnectionModeTogglePreference));
            if (prefCSBT != null) {
                // Only Fuji and Nikon bodies get this fragment set as the toggle's change listener.
                prefCSBT.setOnPreferenceChangeListener(this);
            }
        }
        Preference button = this.findPreference(this.getString(R.string.pref_systemSaveAndClose));
        if (button != null) {
            // The callback receives this fragment along with the code 26.
            button.setOnPreferenceClickListener(new DurationCallback(26, this));
        }
        Preference versionPref = this.findPreference(this.getString(R.string.aboutVersionPreference));
        if (versionPref != null) {
            int firmwareVersion = CameraUtils.getHardwareVersion(false);
            // Firmware 12 gives "Version 1.5.7 (Firmware 12)". A result of 0 leaves just "Version
            // 1.5.7".
            versionPref.setTitle(firmwareVersion != 0 ? "Version 1.5.7".concat(String.format(" (Firmware %d)", Integer.valueOf(firmwareVersion)))
                    : "Version 1.5.7");
        }
    }


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(this.getString(R.string.pref_configurationConnectionModeTogglePreference))) {
            int mode = CRApplication.instance.mode;
            // Any mode other than 2, 3 or 4, including 0 and 1, lets the change go ahead.
            if (mode != 2 && mode != 3 && mode != 4) {
                setConnectionMode((Boolean)newValue);
            } else {
                CameraUtils.logTaggedMessage(null, "Live view must be turned off to change the connection mode.");
                // Returning false rejects the change, so the toggle keeps its previous value.
                return false;
            }
        }
        return true;
    }


    /**
     * Static, so it can be called without an instance of this fragment. `execute()` runs on the
     * default serial executor, unlike the client-mode task in the controls screen.
     */
    public static void setConnectionMode(boolean directMode) {
        ModeToggleTask modeToggleTask = new ModeToggleTask(6, directMode);
        modeToggleTask.text = "Setting camera connection mode...";
        modeToggleTask.execute(new Void[0]);
    }
}
