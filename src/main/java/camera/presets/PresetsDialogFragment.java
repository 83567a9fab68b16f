/*
 * Shows the saved camera presets in a dialog that ignores back presses and outside touches.
 * onCreateView wires the two buttons to PresetMenuClickListener modes 0 and 1, reads the presets
 * JSON from default shared preferences, and parses it with Gson into the presets Hashtable, which
 * the preset listeners later edit and save. Once onCreateView returns, presets is not null.
 */
package camera.presets;

import androidx.preference.PreferenceManager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.CRApplication;

import logging.DebugLog;

import settings.AppSettings;

import app.drawing.ShadowTask;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Hashtable;

import listeners.PresetItemClickListener;

public class PresetsDialogFragment extends DialogFragment {

    /**
     * Assigned only when at least one preset was loaded, and stays null when the dialog opens with
     * no presets.
     */
    public ListView presetList;
    public Hashtable presets;

    // Inflates the presets view and fills the list from the saved presets
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492896, container, false);

        view.findViewById(2131296372).setOnClickListener(new PresetMenuClickListener(this, 0));
        view.findViewById(2131296374).setOnClickListener(new PresetMenuClickListener(this, 1));

        Context applicationContext = CRApplication.instance.getApplicationContext();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // A missing preference yields the empty default, which skips parsing and ends with a fresh
        // empty map.
        String presetsString = prefs.getString(applicationContext.getString(2131820595), "");

        Hashtable presets = null;
        if (presetsString != null && presetsString.length() != 0) {
            try {
                Type type = new ShadowTask().getType();
                Gson gson = new Gson();
                presets = (Hashtable) gson.fromJson(presetsString, type);
            } catch (Exception unused) {
                // On any parse failure the error is reported, null is passed to
                // AppSettings.savePresets, and presets stays null so an empty map replaces it
                // below.
                DebugLog.reportException();
                AppSettings.savePresets(null);
            }
        }
        this.presets = presets;

        if (presets != null && presets.size() > 0) {
            ArrayAdapter adapter = new ArrayAdapter(getContext(), 2131492895, Collections.list(this.presets.keys()));
            ListView listView = (ListView) view.findViewById(2131296373);
            this.presetList = listView;
            listView.setAdapter(adapter);
            this.presetList.setOnItemClickListener(new PresetItemClickListener(1, this));
        } else {
            // Also reached when the stored JSON held an empty map, which is swapped for a new
            // Hashtable; the list gets no adapter in this case.
            this.presets = new Hashtable();
        }

        return view;
    }

    // Clears the dialog's dismiss message when the instance is retained
    @Override
    public final void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Cleared before super.onDestroyView so that the retained dialog sends no dismiss
            // message while its view is torn down.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    // Creates a dialog that can only be closed from its own buttons
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        // With both flags off, neither the back key nor a touch outside closes the dialog; it
        // closes through dismiss().
        dialog.setCancelable(false);
        // A missing window is only reported, and the dialog is still returned.
        if (dialog.getWindow() == null) {
            DebugLog.reportMissingWindow();
        }
        return dialog;
    }
}
