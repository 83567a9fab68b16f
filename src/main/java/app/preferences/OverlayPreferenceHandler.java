package app.preferences;

import android.content.Intent;

import androidx.emoji2.text.o_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import com.jalvebex.jalvebex2.gui.preferences.OverlaysPreferencesFragment;

import java.io.Serializable;

import app.camera.tasks.CameraUtils;
import common.AppSettings;
import prefs.PreferenceChangeHandler;
import prefs.PreferenceClickHandler;
import util.ArgUtils;

/**
 * Type 0 picks an overlay image; any other type only re-posts o_2(1) when connected with live view
 * on.
 */
public final class OverlayPreferenceHandler implements PreferenceClickHandler, PreferenceChangeHandler {
    public final int type;
    public final OverlaysPreferencesFragment fragment;

    public OverlayPreferenceHandler(OverlaysPreferencesFragment overlaysPreferencesFragment, int i) {
        this.type = i;
        this.fragment = overlaysPreferencesFragment;
    }

    @Override
    public final void handleClick(Preference preference) {
        switch (this.type) {
            case 0:
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                Fragment fragment = this.fragment;
                // A fragment with no host is not attached and cannot start an activity, so this
                // throws instead.
                if (fragment.mHost != null) {
                    FragmentManager manager = fragment.getParentFragmentManager();
                    if (manager.mStartActivityForResult != null) {
                        // 2244 is the request code for the picked image
                        manager.mLaunchedFragments.addLast(new FragmentManager.LaunchedFragmentInfo(fragment.mWho, 2244));
                        // The launch record is queued first so the result can be routed back to
                        // this fragment by mWho and the request code.
                        manager.mStartActivityForResult.launch(intent);
                        return;
                    } else {
                        // Throws NullPointerException when mHost is null, before the
                        // IllegalStateException.
                        manager.mHost.getClass();
                        throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
                    }
                } else {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
            default:
                if (ArgUtils.isConnected() && AppSettings.isLiveViewEnabled()) {
                    CameraUtils.runOnMainThread(new o_2(1));
                    return;
                }
                return;
        }
    }

    @Override
    public final void handleChange(Preference preference, Serializable serializable) {
        // Any change re-posts the same o_2(1) task under the same connected and live view
        // conditions.
        if (ArgUtils.isConnected() && AppSettings.isLiveViewEnabled()) {
            CameraUtils.runOnMainThread(new o_2(1));
        }
    }
}
