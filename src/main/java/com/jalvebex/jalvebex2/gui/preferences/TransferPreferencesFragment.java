/*
 * Builds the transfer settings screen. The Dropbox checkbox reflects whether a token exists and
 * shows the stored user name. `updateDropboxSummary` runs at creation and on each
 * `DropboxStatusEvent` received while registered, which is from the end of `onCreate` until
 * `onDestroy`. The email, FTP, port, user name, password and Dropbox directory entries use this
 * fragment as their change listener, which keeps `EditTextPreference` summaries current; their
 * first summaries are read from the default `SharedPreferences`. The test, passive-FTP and
 * adjust-time clicks go to `TransferPreferenceHandler` indexes 1–3, and the Sony and Fuji checks
 * remove unsupported items.
 */
package com.jalvebex.jalvebex2.gui.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.preferences.TransferPreferenceHandler;

import java.io.Serializable;

import org.greenrobot.eventbus.ThreadMode;

import androidx.preference.PreferenceManager;
import prefs.GroupContainer;

import settings.AppSettings;

import share.DropboxStatusEvent;
import app.share.ImageTransfer;

public class TransferPreferencesFragment extends GroupContainer implements Preference.OnPreferenceChangeListener {

    public final static int defaultValue = 0x0;
    /**
     * Assigned in `onCreate` before the first `updateDropboxSummary` call, which dereferences it.
     * That method must not run before this is set.
     */
    public CheckBoxPreference dropboxPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen is loaded in onCreate, after the preference manager exists.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.addPreferencesFromResource(R.xml.transfer_preferences);
        this.dropboxPreference = (CheckBoxPreference)this.findPreference(this.getString(R.string.pref_isDropboxEnabledPreference));
        this.updateDropboxSummary();
        // Checkbox changes go to handler 0, not to `onPreferenceChange` here.
        this.dropboxPreference.setOnPreferenceChangeListener(new TransferPreferenceHandler(this, 0));
        Preference preference = this.findPreference(this.getString(R.string.pref_sharingEmailPreference));
        if (preference != null) {
            preference.setOnPreferenceChangeListener(this);
            preference.setSummary(AppSettings.getSharingEmail());
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_isFTPEnabledPreference))) != null) {
            preference.setOnPreferenceChangeListener(this);
            Context context = CRApplication.instance.getApplicationContext();
            // The summary shows the raw stored string for this key, or an empty string when
            // nothing is stored yet.
            String str = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_isFTPEnabledPreference), "");
            preference.setSummary(str);
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingPortPreference))) != null) {
            preference.setOnPreferenceChangeListener(this);
            Context context = CRApplication.instance.getApplicationContext();
            preference.setSummary(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_sharingPortPreference), ""));
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingFTPUsernamePreference))) != null) {
            preference.setOnPreferenceChangeListener(this);
            Context context = CRApplication.instance.getApplicationContext();
            preference.setSummary(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_sharingFTPUsernamePreference), ""));
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingFTPPasswordPreference))) != null) {
            preference.setOnPreferenceChangeListener(this);
            Context context = CRApplication.instance.getApplicationContext();
            preference.setSummary(PreferenceManager.getDefaultSharedPreferences(context).getString(
                            context.getString(R.string.pref_sharingFTPPasswordPreference), ""));
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingDropboxDirectoryPreference))) != null) {
            preference.setOnPreferenceChangeListener(this);
            Context context = CRApplication.instance.getApplicationContext();
            // Reads the literal key "dropboxDirectory" rather than this preference's resource key,
            // so the two must match for the summary to reflect the saved value.
            preference.setSummary(PreferenceManager.getDefaultSharedPreferences(context).getString("dropboxDirectory", ""));
        }
        this.findPreference(this.getString(R.string.pref_sharingFTPTestSettingsPreference)).setOnPreferenceClickListener(new TransferPreferenceHandler(this, 1));
        // Sony bodies have passive FTP removed from transfer2; all others get handler 2.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() <= 0) {
            this.findPreference(this.getString(R.string.pref_sharingForcePassiveFTPPreference)).setOnPreferenceClickListener(new TransferPreferenceHandler(this, 2));
        } else {
            // Not null-checked, so the FTP connection category must exist, and the passive-FTP
            // item must be its direct child for the removal to take effect.
            PreferenceCategory transfer2 = (PreferenceCategory)this.findPreference(this.getString(R.string.pref_catFTPConnection));
            transfer2.removePreference(this.findPreference(this.getString(R.string.pref_sharingForcePassiveFTPPreference)));
        }
        this.findPreference(this.getString(R.string.pref_sharingFTPAdjustTimeFromCameraPreference)).setOnPreferenceClickListener(new TransferPreferenceHandler(this, 3));
        // Create-album-by-date is removed for Sony or Fuji bodies.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
            // Also dereferenced without a check, and it must directly contain the
            // create-album-by-date item.
            PreferenceCategory albumSectionPreferenceCategory = (PreferenceCategory)this.findPreference(this.getString(R.string.pref_catSharingAlbum));
            albumSectionPreferenceCategory.removePreference(this.findPreference(this.getString(R.string.pref_sharingCreateAlbumByDatePreference)));
        }
        // Registered only after every listener is set, so an event delivered now finds
        // `dropboxPreference` already assigned. This pairs with the unregister in `onDestroy`.
        EventBus.getDefault().register(this);
        this.setupPreferenceViews();
    }

    @Override
    public final void onDestroy() {
        // Unregistering before `super.onDestroy()` stops further `DropboxStatusEvent`s from
        // reaching a fragment that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // This compares the exact class, so only plain `EditTextPreference` instances show their
        // new value as the summary. Returning true saves every change.
        if (preference.getClass().equals(EditTextPreference.class))
            preference.setSummary(newValue.toString());
        return true;
    }

    public final void updateDropboxSummary() {
        ImageTransfer transfer = ImageTransfer.INSTANCE;
        // Token presence alone decides both the title and the checked state. With a token but no
        // stored "dropboxUser", the title reads "Dropbox - ".
        boolean dropboxOn = ImageTransfer.hasDropboxToken();
        if (dropboxOn) {
            Context context = CRApplication.instance.getApplicationContext();
            this.dropboxPreference.setTitle("Dropbox - " + PreferenceManager.getDefaultSharedPreferences(context).getString("dropboxUser", ""));
        } else {
            this.dropboxPreference.setTitle("Dropbox - Not Logged in");
        }
        // Setting the checked state from code does not call the change listener, so this sync does
        // not trigger handler 0.
        this.dropboxPreference.setChecked(dropboxOn);
    }


    /**
     * Delivered on the main thread because the handler changes preference UI. Events arrive only
     * while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DropboxStatusEvent event) {
        this.updateDropboxSummary();
    }
}
