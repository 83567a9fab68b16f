package com.jalvebex.jalvebex2;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import com.jalvebex.jalvebex2.gui.JalveBexPreferencesActivity;
import com.jalvebex.jalvebex2.gui.PdfActivity;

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
    public void userGuideOpensOnTheAsset() {
        JalveBexPreferencesActivity settings = PreferencesTest.fromConnectionScreen();
        PreferenceFragmentCompat main = PreferencesTest.screen(settings);
        main.findPreference("userGuide").performClick();
        Intent intent = TestCamera.startedActivity(PdfActivity.class);
        assertNotNull(intent);
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        assertEquals(2, pdf.pdfView.getPageCount());
        assertTrue(pdf.pdfView.getShownText().toString().startsWith("JalveBex2_UserGuide_Android.pdf"));
    }
}
