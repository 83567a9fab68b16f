/*
 * Opens the preferences from the connection screen, clicks the user-guide item and checks that the
 * PdfActivity it starts names a bundled asset that begins like a PDF file. The click only records
 * the intent, so the test builds the activity from it with Robolectric before reading assetName.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import com.jalvebex.jalvebex2.gui.JalveBexPreferencesActivity;
import com.jalvebex.jalvebex2.gui.PdfActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J34: the preference screen's user-guide item opens the bundled guide. */
@RunWith(AppTestRunner.class)
public class PdfGuideTest {

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    @Test
    public void userGuideOpensOnTheAsset() throws Exception {
        JalveBexPreferencesActivity settings = PreferencesTest.fromConnectionScreen();
        PreferenceFragmentCompat main = PreferencesTest.screen(settings);
        main.findPreference("userGuide").performClick();
        Intent intent = TestCamera.startedActivity(PdfActivity.class);
        assertNotNull(intent);
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        assertEquals("JalveBex2_UserGuide_Android.pdf", pdf.assetName);
        // Reads only the first five bytes. "%PDF-" is the standard header of a PDF file, so a
        // wrong or missing asset fails here without any parsing.
        try (InputStream in = pdf.getAssets().open(pdf.assetName)) {
            byte[] head = new byte[5];
            assertEquals(5, in.read(head));
            assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));
        }
    }
}
