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

import eventbus.EventBus;
import eventbus.Subscribe;

import app.preferences.TransferPreferenceHandler;

import java.io.Serializable;

import org.greenrobot.eventbus.ThreadMode;

import prefs.AppPreferences;
import prefs.GroupContainer;
import prefs.PreferenceChangeHandler;

import settings.AppSettings;

import share.DropboxStatusEvent;
import app.share.ImageTransfer;

public class TransferPreferencesFragment extends GroupContainer implements PreferenceChangeHandler {

    public final static int defaultValue = 0x0;
    public CheckBoxPreference dropboxPreference;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate((Bundle)savedInstanceState);
        this.addPreferencesFromResource(R.xml.transfer_preferences);
        // Must be found before updateDropboxSummary, which dereferences it without a null check.
        this.dropboxPreference = (CheckBoxPreference)this.findPreference(this.getString(R.string.pref_isDropboxEnabledPreference));
        this.updateDropboxSummary();
        this.dropboxPreference.f = new TransferPreferenceHandler(this, 0);
        Preference preference = this.findPreference(this.getString(R.string.pref_sharingEmailPreference));
        if (preference != null) {
            preference.f = this;
            // The text fields below start from stored values, showing "" when a key has never been
            // set.
            preference.y(AppSettings.getSharingEmail());
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_isFTPEnabledPreference))) != null) {
            preference.f = this;
            Context context = CRApplication.instance.getApplicationContext();
            String str = AppPreferences.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_isFTPEnabledPreference), "");
            preference.y(str);
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingPortPreference))) != null) {
            preference.f = this;
            Context context = CRApplication.instance.getApplicationContext();
            preference.y(AppPreferences.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_sharingPortPreference), ""));
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingFTPUsernamePreference))) != null) {
            preference.f = this;
            Context context = CRApplication.instance.getApplicationContext();
            preference.y(AppPreferences.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_sharingFTPUsernamePreference), ""));
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingFTPPasswordPreference))) != null) {
            preference.f = this;
            Context context = CRApplication.instance.getApplicationContext();
            preference.y(AppPreferences.getDefaultSharedPreferences(context).getString(
                            context.getString(R.string.pref_sharingFTPPasswordPreference), ""));
        }
        if ((preference = this.findPreference(this.getString(R.string.pref_sharingDropboxDirectoryPreference))) != null) {
            preference.f = this;
            Context context = CRApplication.instance.getApplicationContext();
            // This field reads the literal key "dropboxDirectory", not a resource string key.
            preference.y(AppPreferences.getDefaultSharedPreferences(context).getString("dropboxDirectory", ""));
        }
        this.findPreference(this.getString(R.string.pref_sharingFTPTestSettingsPreference)).g = new TransferPreferenceHandler(this, 1);
        // Sony bodies send passive FTP to transfer2.H; all others get handler 2.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() <= 0) {
            this.findPreference(this.getString(R.string.pref_sharingForcePassiveFTPPreference)).g= new TransferPreferenceHandler(this, 2);
        } else {
            PreferenceCategory transfer2 = (PreferenceCategory)this.findPreference(this.getString(R.string.pref_catFTPConnection));
            transfer2.H(this.findPreference(this.getString(R.string.pref_sharingForcePassiveFTPPreference)));
        }
        this.findPreference(this.getString(R.string.pref_sharingFTPAdjustTimeFromCameraPreference)).g = new TransferPreferenceHandler(this, 3);
        // Create-album-by-date goes to H for Sony or Fuji bodies.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
            PreferenceCategory albumSectionPreferenceCategory = (PreferenceCategory)this.findPreference(this.getString(R.string.pref_catSharingAlbum));
            albumSectionPreferenceCategory.H(this.findPreference(this.getString(R.string.pref_sharingCreateAlbumByDatePreference)));
        }
        // Registration is paired with the unregister in onDestroy. Otherwise the bus would keep
        // delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
        this.setupPreferenceViews();
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        F = true;
    }

    @Override
    public final void onPreferenceChange(Preference preference, Serializable newValue) {
        if (preference.getClass().equals(EditTextPreference.class))
            preference.y(newValue.toString());
    }

    /**
     * The summary reads "Dropbox - " plus the stored dropboxUser when a token exists, and "Dropbox
     * - Not Logged in" otherwise. A token with no stored user shows "Dropbox - ".
     */
    public final void updateDropboxSummary() {
        ImageTransfer transfer = ImageTransfer.INSTANCE;
        boolean dropboxOn = ImageTransfer.hasDropboxToken();
        if (dropboxOn) {
            Context context = CRApplication.instance.getApplicationContext();
            this.dropboxPreference.z("Dropbox - " + AppPreferences.getDefaultSharedPreferences(context).getString("dropboxUser", ""));
        } else {
            this.dropboxPreference.z("Dropbox - Not Logged in");
        }
        this.dropboxPreference.E(dropboxOn);
    }


    /**
     * Main thread mode lets the summary update touch the preference whatever thread posted the
     * status event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DropboxStatusEvent event) {
        this.updateDropboxSummary();
    }
}
