package com.jalvebex.jalvebex2.gui.preferences;

import android.os.Bundle;

import com.jalvebex.jalvebex2.R;

import prefs.GroupContainer;

/**
 * Shows only the entries from legal_preferences, with no change handlers attached.
 */
public class LegalPreferencesFragment extends GroupContainer {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen is loaded in onCreate, after the preference manager exists.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.addPreferencesFromResource(R.xml.legal_preferences);
    }
}
