/*
 * Opens the image viewer that the card grid starts and checks it against the simulator's four card
 * objects: the toolbar title, the EXIF panel, a swipe to the next object, and delete from the
 * menu. A second test feeds ExifParser a hand-built buffer and checks it reads TIFF blocks placed
 * deep inside the data. openViewer and swipeLeft have package access and both wait until the main
 * image is visible, so a caller can read the toolbar straight after.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.preference.PreferenceManager;

import app.drawing.ExifParser;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.gui.ImageActivity;
import com.jalvebex.jalvebex2.gui.ImageOnlyFragment;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J24 image viewer from the card grid: image, EXIF, swipe, delete from its menu (J27). */
@RunWith(AppTestRunner.class)
public class ImageViewerTest {

    @Before
    public void setUp() {
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /** Double-taps grid item i and opens the viewer it starts, once its image is shown. */
    static ImageOnlyFragment openViewer(CardContentsFragment f, int i) {
        // The double tap only records the start of ImageActivity. Robolectric does not launch it,
        // so the recorded intent is used to build and set up the activity here.
        CardContentsTest.tap(f.recyclerView.getChildAt(i), 2);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                TestCamera.startedActivity(ImageActivity.class)).setup().get();
        ImageOnlyFragment only = (ImageOnlyFragment) viewer.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_view);
        TestCamera.waitFor(() -> only.currentObject != null
                && only.imageFragment.mainImage.getVisibility() == View.VISIBLE, 10000);
        return only;
    }

    /** A fling to the left shows the next image. */
    static void swipeLeft(ImageOnlyFragment only) {
        View v = only.imageFragment.getView();
        long t = SystemClock.uptimeMillis();
        // Down at x 300, a move to 200, then up at 100 within 40 ms on a fixed y: a fast 200-pixel
        // leftward fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 5, 0));
        // Done once the shown object is no longer the first in the list and the new image is
        // visible.
        TestCamera.waitFor(() -> only.currentObject != null && !only.currentObject.equals(only.objectList.get(0))
                && only.imageFragment.mainImage.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void viewerShowsExifSwipesAndDeletes() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // With the EXIF preference on, the viewer fills its shutter text, which the test checks is
        // not empty.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_tag_show_exif), true).commit();
        CardContentsFragment f = CardContentsTest.openCameraCard();
        ImageOnlyFragment only = openViewer(f, 0);
        assertEquals("IMG_0001.JPG", only.toolbar.getTitle().toString());
        assertNotEquals("", only.imageFragment.exif.shutterText.getText().toString());

        swipeLeft(only);
        assertEquals("IMG_0002.CR3", only.toolbar.getTitle().toString());

        shadowOf(only.getActivity()).clickMenuItem(R.id.action_delete_image);
        CardContentsTest.confirm();
        TestCamera.waitFor(() -> only.getActivity().isFinishing(), 10000);
        // Deleting one of the four objects leaves three on the simulated card, and the grid must
        // list the same three.
        assertEquals(3, TestCamera.SIM.PtpSim_ObjectCount());
        TestCamera.waitFor(() -> f.adapter.getItemCount() == 3, 5000);
        assertEquals("IMG_0001.JPG IMG_0003.JPG MVI_0004.MOV", CardContentsTest.names(f));
    }

    /** RAW EXIF: TIFF blocks far into the data are read, exposure with a decimal point in any locale. */
    @Test
    public void rawTiffBlocksFarIntoTheDataAreReadInAnyLocale() throws Exception {
        // The buffer is zero-filled, so every byte outside the three blocks written below is zero.
        ByteBuffer raw = ByteBuffer.allocate(4000).order(ByteOrder.LITTLE_ENDIAN);
        raw.position(1500); // image tags: orientation 6
        // A little-endian TIFF header with its first directory at offset 8 holding one entry:
        // orientation, type SHORT, count 1, value 6 stored inline.
        raw.putInt(0x002A4949).putInt(8).putShort((short) 1).putShort((short) 0x0112).putShort((short) 3).putInt(1).putInt(6);
        for (int at : new int[] {3000, 3500}) { // the exposure block is the 2nd or, by model, the 3rd
            raw.position(at);
            // One RATIONAL exposure entry whose value sits at offset 22, straight after the 8-byte
            // header, the 2-byte count and the 12-byte entry. The value 1/200 is 0.005.
            raw.putInt(0x002A4949).putInt(8).putShort((short) 1)
                    .putShort((short) 0x829a).putShort((short) 5).putInt(1).putInt(22).putInt(1).putInt(200);
        }
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as its decimal separator, so a parse that depended on the
        // locale would misread the exposure. The default locale is restored in finally so later
        // tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ExifInterface exif = new ExifParser(new ByteArrayInputStream(raw.array()));
            assertEquals(6, exif.getAttributeInt("Orientation", 0));
            // 1/200 read as 0.005, within 1e-9.
            assertEquals(0.005, exif.getAttributeDouble("ExposureTime", 0), 1e-9);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
