/*
 * Serves overlay preference events, with type choosing the action. Type 0 opens a system picker
 * for any image MIME type and sends the result to the fragment; other click types and every value
 * change post o_2(1) to the main thread, but only while connected with live view enabled.
 */
package app.preferences;

import android.content.Intent;

import androidx.emoji2.text.o_2;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.jalvebex.jalvebex2.gui.preferences.OverlaysPreferencesFragment;

import java.io.Serializable;

import app.camera.tasks.CameraUtils;
import settings.AppSettings;
import connection.ArgUtils;

public final class OverlayPreferenceHandler implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final int type;
    public final OverlaysPreferencesFragment fragment;

    public OverlayPreferenceHandler(OverlaysPreferencesFragment overlaysPreferencesFragment, int i) {
        this.type = i;
        this.fragment = overlaysPreferencesFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.type) {
            case 0:
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                Fragment fragment = this.fragment;
                // A fragment with no host is not attached and cannot start an activity, so this
                // throws instead. 2244 is the request code for the picked image; the result comes
                // back to this fragment's onActivityResult.
                fragment.startActivityForResult(intent, 2244);
                return true;
            default:
                // When disconnected or with live view off nothing runs, yet the click is still
                // reported as handled.
                if (ArgUtils.isConnected() && AppSettings.isLiveViewEnabled()) {
                    CameraUtils.runOnMainThread(new o_2(1));
                    return true;
                }
                return true;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        if (ArgUtils.isConnected() && AppSettings.isLiveViewEnabled()) {
            CameraUtils.runOnMainThread(new o_2(1));
        }
        // Returning true lets the preference store the new value whether or not the refresh was
        // posted.
        return true;
    }
}
