/*
 * Handles transfer preferences: clicks, chosen by type, act only while connected, and a checkbox
 * change either blanks the stored dropboxToken and dropboxUser strings or starts account linking
 * through ImageTransfer. Clicks are reported handled even when disconnected, so nothing happens
 * then.
 */
package app.preferences;

import android.content.Context;

import androidx.emoji2.text.o_2;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.preferences.TransferPreferencesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.Serializable;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.SavePermissionRunnable;
import app.share.ImageTransfer;
import settings.AppSettings;
import androidx.preference.PreferenceManager;
import connection.ArgUtils;

public final class TransferPreferenceHandler implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final int type;
    public final TransferPreferencesFragment fragment;

    public TransferPreferenceHandler(TransferPreferencesFragment transferPreferencesFragment, int i) {
        this.type = i;
        this.fragment = transferPreferencesFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.type) {
            // Calls toggleSharing first, then posts o_2(1) on the main thread.
            case 1:
                if (ArgUtils.isConnected()) {
                    CameraUtils.toggleSharing();
                    CameraUtils.runOnMainThread(new o_2(1));
                    return true;
                }
                return true;
            case 2:
                if (ArgUtils.isConnected()) {
                    // The device gets 1 only when live view and live view sharing are both
                    // enabled; any other mix sends 0.
                    boolean liveViewEnabled = AppSettings.isLiveViewEnabled();
                    int i = 1;
                    if (!liveViewEnabled || !AppSettings.isLiveViewSharingEnabled()) {
                        i = 0;
                    }
                    PtpLibrary.INSTANCE.Comms_SetLiveViewSharing((byte) i);
                    return true;
                }
                return true;
            default:
                if (ArgUtils.isConnected()) {
                    CRApplication cRApplication = CRApplication.instance;
                    Context applicationContext = cRApplication.getApplicationContext();
                    // Reads a saved flag keyed by a string resource, false if never stored, and
                    // posts SavePermissionRunnable with it on the main thread.
                    CameraUtils.runOnMainThread(new SavePermissionRunnable(PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(applicationContext.getString(R.string.jalveBex_isNeverGrantedExternalStoragePermission), false)));
                    return true;
                }
                return true;
        }
    }

    /**
     * The preference must be a CheckBoxPreference or the cast fails. Android calls this listener
     * before storing the new value, so isChecked gives the state before the click.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        // When the box is ticked, the stored Dropbox token and user are overwritten and the summary
        // refreshed; otherwise linking starts.
        if (((CheckBoxPreference) preference).isChecked()) {
            ImageTransfer imageTransfer = ImageTransfer.INSTANCE;
            CRApplication cRApplication = CRApplication.instance;
            // Each key gets its own edit and apply, so the two writes are queued separately; empty
            // strings replace the values and the keys remain.
            PreferenceManager.getDefaultSharedPreferences(cRApplication.getApplicationContext()).edit().putString("dropboxToken", "").apply();
            PreferenceManager.getDefaultSharedPreferences(cRApplication.getApplicationContext()).edit().putString("dropboxUser", "").apply();
            int i = TransferPreferencesFragment.defaultValue;
            this.fragment.updateDropboxSummary();
            return true;
        }
        // Linking is started with the preference's context and true.
        // The box is ticked by updateDropboxSummary once the link has a token.
        ImageTransfer.INSTANCE.linkDropbox(preference.getContext(), true);
        // Returning false rejects the change, so on this path the box keeps its state; the
        // clearing path returns true and lets it change.
        return false;
    }
}
