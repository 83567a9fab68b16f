/*
 * Checks the camera screen's text item, which the barcode-scanner menu item opens once its
 * preference is on. The item is a tagged InputDialogFragment whose entry ends up in AppSettings'
 * input hint. The test opens it three times on one camera screen. A typed newline or OK stores the
 * text, the next opening shows it as the hint, and Cancel closes the dialog and keeps the old
 * value.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.camera.ui.InputDialogFragment;

import com.jalvebex.jalvebex2.gui.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import settings.AppSettings;

/** J32: the camera screen's text item; Enter or OK stores the text, Cancel does not. */
@RunWith(AppTestRunner.class)
public class TextEntryTest {

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    static InputDialogFragment openDialog(CameraActivity camera) {
        shadowOf(camera).clickMenuItem(R.id.action_show_barcode_scanner);
        // Runs the main looper's queued work so the dialog the click opened is attached before it
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        InputDialogFragment dialog = (InputDialogFragment) camera.getSupportFragmentManager().findFragmentByTag("BarcodeDialog");
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void enterOrOkStoresText() {
        // commit() writes at once, so the enabled scanner preference is in place before the camera
        // screen is connected.
        PreferenceManager.getDefaultSharedPreferences(CRApplication.instance).edit()
                .putBoolean(CRApplication.instance.getString(R.string.preference_enable_barcode_scanner_key), true).commit();
        CameraActivity camera = TestCamera.connect();
        // The menu is rebuilt and the looper idled so the item's visibility reflects the
        // preference just set.
        camera.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).getOptionsMenu().findItem(R.id.action_show_barcode_scanner).isVisible());

        InputDialogFragment dialog = openDialog(camera);
        // A trailing newline acts as Enter: it alone closes the dialog, and the stored text lacks
        // the newline.
        dialog.editText.setText("4006381333931\n");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals("4006381333931", AppSettings.getInputHint());

        dialog = openDialog(camera);
        // The newly opened dialog shows the last stored text as its hint.
        assertEquals("4006381333931", dialog.editText.getHint().toString());
        dialog.editText.setText("Shelf 12");
        dialog.getDialog().findViewById(R.id.input_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shelf 12", AppSettings.getInputHint());

        dialog = openDialog(camera);
        dialog.editText.setText("typo");
        dialog.getDialog().findViewById(R.id.input_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel also closes the dialog, but the hint stays at the text stored by OK.
        assertFalse(dialog.isAdded());
        assertEquals("Shelf 12", AppSettings.getInputHint());
    }
}
