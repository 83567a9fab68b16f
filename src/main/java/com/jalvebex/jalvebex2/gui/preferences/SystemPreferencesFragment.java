/*
 * Builds the system settings screen. It attaches `SystemPreferenceHandler` indexes 0–4 to clear
 * history, set defaults, import from camera, stop live view and preferred date, each only when its
 * key is found. It then prunes the firmware group by hardware version, firmware-update
 * availability and the camera-import flag, and titles the version item with the firmware number.
 * `setupPreferenceViews` runs last, on the pruned screen.
 */
package com.jalvebex.jalvebex2.gui.preferences;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.camera.tasks.CameraUtils;

import com.jalvebex.jalvebex2.R;

import app.preferences.SystemPreferenceHandler;

import prefs.GroupContainer;

import connection.ArgUtils;

public class SystemPreferencesFragment extends GroupContainer {
    public final static int defaultValue = 0x0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen is loaded in onCreate, after the preference manager exists.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.addPreferencesFromResource(R.xml.system_preferences);
        Preference preference = this.findPreference(this.getString(R.string.pref_systemClearHistoryPreference));
        if (preference != null) {
            preference.setOnPreferenceClickListener(new SystemPreferenceHandler(this, 0));
        }
        // The single `preference` variable is reassigned for each key, and each assignment is
        // null-checked before a handler is attached.
        if ((preference = this.findPreference(this.getString(R.string.pref_systemSetDefaultsPreference))) != null) {
            preference.setOnPreferenceClickListener(new SystemPreferenceHandler(this, 1));
        }

        if ((preference = this.findPreference(this.getString(R.string.pref_systemImportFromCameraPreference))) != null) {
            preference.setOnPreferenceClickListener(new SystemPreferenceHandler(this, 2));
        }

        Preference versionPref = this.findPreference(this.getString(R.string.aboutVersionPreference));
        if (versionPref != null) {
            int firmwareVersion =  CameraUtils.getHardwareVersion(false);
            // Firmware 12 gives "Version 1.5.7 (Firmware 12)". A result of 0 gives "Version
            // 1.5.7".
            versionPref.setTitle(firmwareVersion != 0 ? "Version 1.5.7".concat(String.format(" (Firmware %d)", Integer.valueOf(firmwareVersion)))
                    : "Version 1.5.7");
        }

        if ((preference = this.findPreference(this.getString(R.string.pref_systemStopLiveViewPreference))) != null) {
            preference.setOnPreferenceClickListener(new SystemPreferenceHandler(this, 3));
        }

        // Hardware versions 0 and 1 send the date preference out of the firmware group. Higher
        // versions get handler 4 instead.
        if (CameraUtils.getHardwareVersion(false) <= 1) {
            // The cast requires the firmware key to resolve to a `PreferenceScreen`. Any other
            // `PreferenceGroup` type would throw a `ClassCastException` here, and in the two
            // blocks below.
            PreferenceGroup group = (PreferenceScreen)this.findPreference(this.getString(R.string.pref_catSystemFirmware));
            Preference datePreference = this.findPreference(this.getString(R.string.pref_systemPreferredDatePreference));
            if (group != null && datePreference != null) {
                group.removePreference(datePreference);
            }
        } else if ((preference = this.findPreference(this.getString(R.string.pref_systemPreferredDatePreference))) != null) {
            // Reached only for hardware version 2 or higher, so only then does the date item get a
            // click handler.
            preference.setOnPreferenceClickListener(new SystemPreferenceHandler(this, 4));
        }

        if (!CameraUtils.isFirmwareUpdateAvailable()) {
            PreferenceGroup group = (PreferenceScreen)this.findPreference(this.getString(R.string.pref_catSystemFirmware));
            // The defaults preference already has handler 1 before it may be removed here.
            Preference defaultsPreference = this.findPreference(this.getString(R.string.pref_systemSetDefaultsPreference));
            if (group != null && defaultsPreference != null) {
                group.removePreference(defaultsPreference);
            }
        }
        // The import item already has handler 2 attached, but once it is removed here it cannot be
        // clicked.
        if (ArgUtils.isCameraImportDisabled()) {
            PreferenceGroup group = (PreferenceScreen)this.findPreference(this.getString(R.string.pref_catSystemFirmware));
            Preference importPreference = this.findPreference(this.getString(R.string.pref_systemImportFromCameraPreference));
            if (group != null && importPreference != null) {
                group.removePreference(importPreference);
            }
        }

        // Runs after all removals, so it sees only the preferences that remain.
        this.setupPreferenceViews();
    }
}
