/*
 * Saves the camera's current settings as a named preset, moves one value on the test camera,
 * applies the preset to bring the value back, and then deletes the preset. openPresets opens the
 * dialog from the camera menu and waits for its fragment. Each step reopens the dialog, so the
 * list shows what is stored at that point. firstEditText searches the name prompt's views depth
 * first for the text field.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import camera.presets.PresetsDialogFragment;

import com.jalvebex.jalvebex2.gui.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Camera presets (J30). */
@RunWith(AppTestRunner.class)
public class PresetsTest {
    /**
     * Property code passed to the simulator for the value that the preset must restore.
     */
    private static final int TV = 53506;

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    private PresetsDialogFragment openPresets(CameraActivity camera) {
        shadowOf(camera).clickMenuItem(R.id.action_presets);
        // The wait finds the fragment, but a lambda cannot hand it back, so it is looked up once
        // more for the return.
        TestCamera.waitFor(() -> TimeLapseTest.find(camera.getSupportFragmentManager(), PresetsDialogFragment.class) != null, 5000);
        return TimeLapseTest.find(camera.getSupportFragmentManager(), PresetsDialogFragment.class);
    }

    /**
     * Depth-first in child order; returns the first EditText found, or null when the tree has
     * none.
     */
    private static EditText firstEditText(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void savedPresetIsAppliedAndDeleted() {
        CameraActivity camera = TestCamera.connect();
        // The value is recorded before saving, so that the restore can be compared against it.
        int saved = TestCamera.SIM.PtpSim_GetPropertyValue(TV);
        PresetsDialogFragment presets = openPresets(camera);
        presets.getView().findViewById(R.id.presets_save_button).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(prompt.getWindow().getDecorView()).setText("Night");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> true, 200);

        // Turning the dial 8 steps past the saved value makes sure that applying the preset has to
        // change something.
        TestCamera.SIM.PtpSim_TurnDial(TV, saved + 8);
        PresetsDialogFragment again = openPresets(camera);
        ListView list = again.getView().findViewById(R.id.presets_list);
        assertEquals(1, list.getCount());
        // Tapping the only preset opens a choice dialog, and its positive button applies the
        // preset.
        shadowOf(list).performItemClick(0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_GetPropertyValue(TV) == saved, 5000);

        // The neutral button on the same choice dialog deletes the preset.
        ListView last = openPresets(camera).getView().findViewById(R.id.presets_list);
        shadowOf(last).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestCamera.waitFor(() -> true, 100);
        assertEquals(0, last.getCount());
        // The stored presets must read back as an empty object, not as a missing key.
        assertEquals("{}", androidx.preference.PreferenceManager.getDefaultSharedPreferences(camera)
                .getString(camera.getString(R.string.pref_presets_key), null)); // nothing saved any more
    }
}
