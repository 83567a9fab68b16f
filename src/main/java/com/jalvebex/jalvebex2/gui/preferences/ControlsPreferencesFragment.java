/*
 * Inflates the controls settings screen in `onCreate`, then removes the options the connected
 * camera does not support, based on `PtpLibrary` capability checks, before `setupPreferenceViews`
 * runs. Most removals go through the focus-stacking category. The fragment listens to the
 * client-mode toggle and the two interval fields. A client-mode change starts a `ModeToggleTask`
 * on the thread pool, and an edit-text change shows its new value as the summary. The interval
 * summaries start from the current `AppSettings` values.
 */
package com.jalvebex.jalvebex2.gui.preferences;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.Serializable;

import prefs.GroupContainer;

import settings.AppSettings;

import app.camera.ui.ModeToggleTask;

public class ControlsPreferencesFragment extends GroupContainer implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen is loaded in onCreate, after the preference manager exists.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        // Every `findPreference` below depends on this inflation. Most lookups are dereferenced
        // without a null check, so their keys must exist in this XML.
        this.addPreferencesFromResource(R.xml.controls_preferences);
        this.findPreference(this.getString(R.string.pref_controlsClientModePreference)).setOnPreferenceChangeListener(this);
        // This category is the parent used for nearly every removal below. The category itself is
        // not null-checked at these removal calls.
        PreferenceCategory category = (PreferenceCategory)this.findPreference(this.getString(R.string.pref_catFocusStacking));
        // Focus-stacking interval shooting is removed when the Sony check is positive or when
        // focus-stack support returns 0.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFocusStackSupported() == 0) {
            category.removePreference(this.findPreference(this.getString(R.string.pref_controlsAndroidSonyFocusStackingIntervalometrPreference)));
        }
        // Kept only when the Canon check equals exactly 1 and property 53562 is reported as
        // supported. When kept, it is enabled only while `CRApplication` mode is 1.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() == 1 && PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53562) > 0) {
            Preference hdrPreference = this.findPreference(this.getString(R.string.pref_controlsRealtimeHDRapplyPreviewChangesEditorOnlyPreference));
            boolean enabled = CRApplication.instance.mode == 1;
            // Update the enabled state and notify dependents only when it changes
            hdrPreference.setEnabled(enabled);
        } else {
            category.removePreference(this.findPreference(this.getString(R.string.pref_controlsRealtimeHDRapplyPreviewChangesEditorOnlyPreference)));
        }
        Preference input = this.findPreference(this.getString(R.string.pref_controlsFixedIntervalPreference));
        input.setOnPreferenceChangeListener(this);
        // `%f` prints six decimals in the default locale, so an interval of 2.5 shows as
        // "2.500000" until the first edit replaces it with the raw text entered.
        input.setSummary(String.format("%f", AppSettings.getFixedInterval()));
        input = this.findPreference(this.getString(R.string.pref_controlsDelayIntervalPreference));
        input.setOnPreferenceChangeListener(this);
        input.setSummary(String.format("%f", AppSettings.getDelayInterval()));
        // Each vendor-only option is removed from category when the matching check returns 0.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() == 0) {
            category.removePreference(this.findPreference(this.getString(R.string.pref_controlsFujiInstantUploadOnly)));
        }
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() == 0) {
            category.removePreference(this.findPreference(this.getString(R.string.pref_controlsCanonStartUploadOnly)));
        }
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() == 0) {
            category.removePreference(this.findPreference(this.getString(R.string.pref_controlsSonyFilmPassthroughPreference)));
        }
        // The live-view preference needs both live view and the 200 zoom level; missing either
        // removes it from category.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsLiveView() == 0 || PtpLibrary.INSTANCE.PtpGenericInterface_Has200ZoomLevel() == 0) {
            Preference liveviewPreference = this.findPreference(this.getString(R.string.pref_controlsLiveViewPreference));
            // This is the only removal in this method that guards against a missing category or
            // preference.
            if (category != null && liveviewPreference != null) {
                category.removePreference(liveviewPreference);
            }
        }
        // Called after every removal, so it works on the pruned screen.
        this.setupPreferenceViews();
    }


    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(this.getString(R.string.pref_controlsClientModePreference))) {
            // The new value is cast to `Boolean`, so this branch assumes the client-mode
            // preference is a two-state toggle.
            ModeToggleTask modeToggleTask = new ModeToggleTask(((Boolean)newValue).booleanValue(), 7);
            modeToggleTask.text = "Setting client mode...";
            // `THREAD_POOL_EXECUTOR` lets this task run alongside other `AsyncTask`s rather than
            // queueing on the default serial executor.
            modeToggleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        // This compares the exact class, so subclasses of `EditTextPreference` and the client-mode
        // toggle keep their summary unchanged.
        if (preference.getClass().equals(EditTextPreference.class))
            preference.setSummary(newValue.toString());
        return true;
    }
}
