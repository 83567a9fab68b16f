/*
 * Robolectric tests of the card contents screen, run against the shared TestCamera state, which
 * setUp resets before each test and tearDown stops after it. Helpers open the activity that
 * TestCamera recorded as last started and wait until its fragment has finished loading with an
 * expected item count. They also read item names out of the adapter's Pair items, and send taps
 * and dialog confirmations through the main looper. The tests check the camera card listing, the
 * raw filter, saving to the media store, deleting on the camera card and on the box SD, selection
 * tracking, and the phone cache.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvebex.jalvebex2.gui.CardContentsActivity;
import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J22 card contents grid, J23 save and delete of the selection, J27 delete on the camera card and box SD. */
@RunWith(AppTestRunner.class)
public class CardContentsTest {

    @Before
    public void setUp() {
        // Reset before every test, so the camera card always starts with the four objects that the
        // first test lists.
        TestCamera.reset();
    }

    @After
    public void tearDown() {
        // Stops the threads a connect started, so none of them keeps running into the next test.
        TestCamera.stopThreads();
    }

    /** Opens the card contents screen just started and waits for its n thumbnails. */
    static CardContentsFragment open(int n) {
        // A click must already have started CardContentsActivity, because its recorded intent is
        // the one built here; setup() runs the activity up to resumed.
        CardContentsActivity cards = Robolectric.buildActivity(CardContentsActivity.class,
                TestCamera.startedActivity(CardContentsActivity.class)).setup().get();
        CardContentsFragment f = (CardContentsFragment) cards.getSupportFragmentManager()
                .findFragmentById(R.id.card_contents_fragment);
        await(f, n);
        return f;
    }

    /** The camera screen's card button: the grid of the camera card (4 objects on the stand-in). */
    static CardContentsFragment openCameraCard() {
        TestCamera.connect().findViewById(R.id.cameraCardContentsButton).performClick();
        return open(4);
    }

    static void await(CardContentsFragment f, int n) {
        // Both conditions are needed: with n = 0 the still-empty adapter would match at once,
        // before loading has finished, if the loading flag were not also checked.
        TestCamera.waitFor(() -> !f.loading && f.adapter.getItemCount() == n, 10000);
    }

    static String names(CardContentsFragment f) {
        StringBuilder b = new StringBuilder();
        for (Object item : f.adapter.items) {
            // Names are joined by single spaces with none in front, because the separator is added
            // only once the builder holds text; each item is a Pair whose first value is an
            // ObjectInfo.
            b.append(b.length() > 0 ? " " : "").append(((ObjectInfo) ((Pair) item).first).getName());
        }
        return b.toString();
    }

    /** Taps a view once or twice (double tap) as a finger does. */
    static void tap(View v, int taps) {
        // All events are timed from one base time, so the gaps between them are exact.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < taps; i++) {
            // Each tap starts 60 ms after the one before, and its up comes 10 ms after its down,
            // at (5, 5) in the view; for taps = 2 the events fall at t, t+10, t+60 and t+70.
            v.dispatchTouchEvent(MotionEvent.obtain(t + 60 * i, t + 60 * i, MotionEvent.ACTION_DOWN, 5, 5, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t + 60 * i, t + 60 * i + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        // Idling past the double-tap timeout lets any handler that waits it out to tell one tap
        // from two run before the test goes on.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10, TimeUnit.MILLISECONDS);
    }

    static void confirm() {
        // Idling first lets the confirmation dialog show, so getLatestDialog returns it.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button's click posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridListsCameraCardAndRawFilterKeepsRaw() {
        CardContentsFragment f = openCameraCard();
        // The camera card lists its four objects in this order; later tests pick items by these
        // positions.
        assertEquals("IMG_0001.JPG IMG_0002.CR3 IMG_0003.JPG MVI_0004.MOV", names(f));
        shadowOf(f.getActivity()).clickMenuItem(R.id.card_menu_filter_raw);
        // The filter reloads the grid, so the test waits for the single raw file.
        await(f, 1);
        assertEquals("IMG_0002.CR3", names(f));
    }

    @Test
    public void savesSelectionToPicturesThenDeletesItFromCamera() {
        CardContentsFragment f = openCameraCard();
        FragmentActivity cards = f.getActivity();
        // Children 0 and 2 are IMG_0001.JPG and IMG_0003.JPG, the two images the save and the
        // delete act on.
        tap(f.recyclerView.getChildAt(0), 1);
        tap(f.recyclerView.getChildAt(2), 1);
        // The write permission is granted before the save, so the save runs with storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(cards).clickMenuItem(R.id.card_menu_share);
        // The popup's local image choice saves the selection to the device.
        f.popupWindow.getContentView().findViewById(R.id.local_image).performClick();
        FragmentManager fm = cards.getSupportFragmentManager();
        TestCamera.waitFor(() -> fm.findFragmentByTag("MessageDialog") != null, 10000);
        assertEquals("Image(s) saved.", fm.findFragmentByTag("MessageDialog").requireArguments().getString("message"));
        // Exactly the two selected images are expected in the media store's image table.
        try (Cursor saved = cards.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            assertEquals(2, saved.getCount());
        }

        // The selection is still the same two photos, so delete removes them and leaves
        // IMG_0002.CR3 and MVI_0004.MOV.
        shadowOf(cards).clickMenuItem(R.id.card_menu_delete);
        confirm();
        // Waits for both the camera's object count and the grid, so the names read below come from
        // the updated list.
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_ObjectCount() == 2 && f.adapter.getItemCount() == 2, 10000);
        assertEquals("IMG_0002.CR3 MVI_0004.MOV", names(f));
    }

    /** A photo before the selection removed on the camera leaves the selection on the same photos. */
    @Test
    public void selectionFollowsItsPhotosWhenAnEarlierPhotoIsRemoved() {
        CardContentsFragment f = openCameraCard();
        // Children 2 and 3 are IMG_0003.JPG and MVI_0004.MOV.
        tap(f.recyclerView.getChildAt(2), 1);
        tap(f.recyclerView.getChildAt(3), 1);
        // Deletes item 0 straight through the library, outside the screen, so the screen learns of
        // it only from the camera.
        PtpLibrary.INSTANCE.PtpGenericInterface_DeleteObject(((ObjectInfo) ((Pair) f.adapter.items.get(0)).first).objectId, 0);
        TestCamera.waitFor(() -> f.adapter.getItemCount() == 3, 10000); // the camera reports IMG_0001.JPG removed
        StringBuilder selected = new StringBuilder();
        for (Object o : f.adapter.getSelectedObjects()) {
            selected.append(((ObjectInfo) o).getName()).append(' ');
        }
        // The trailing space comes from the separator appended after each name.
        assertEquals("IMG_0003.JPG MVI_0004.MOV ", selected.toString());
    }

    @Test
    public void boxSdSourceListsAndDeletesSdFiles() {
        CardContentsFragment f = openCameraCard();
        // Switching the source to the box SD reloads the grid with the three SD files.
        shadowOf(f.getActivity()).clickMenuItem(R.id.card_menu_source_sd);
        await(f, 3);
        assertEquals("JBX_0001.JPG JBX_0002.JPG JBX_0003.CR3", names(f));
        // Child 1 is JBX_0002.JPG, the file expected to be gone after the delete.
        tap(f.recyclerView.getChildAt(1), 1);
        shadowOf(f.getActivity()).clickMenuItem(R.id.card_menu_delete);
        confirm();
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_SdFileCount() == 2 && f.adapter.getItemCount() == 2, 10000);
        assertEquals("JBX_0001.JPG JBX_0003.CR3", names(f));
    }

    @Test
    public void emptyPhoneCacheAndNoSelectionDeleteNothing() {
        // Without connecting, the card button opens the phone cache, which is empty in a fresh
        // test, hence open(0).
        TestCamera.startApp().findViewById(R.id.card_contents_button).performClick();
        CardContentsFragment f = open(0);
        FragmentActivity cards = f.getActivity();
        // With nothing listed and nothing selected, Delete is disabled.
        assertFalse(shadowOf(cards).getOptionsMenu().findItem(R.id.card_menu_delete).isEnabled());
        // The latest dialog may be null here; it must be the same after the click, which shows
        // that no confirmation was opened.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(cards).clickMenuItem(R.id.card_menu_delete);
        ShadowLooper.idleMainLooper();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneCacheListsImageViewedBefore() {
        // Viewing item 2 (IMG_0003.JPG) from the camera card is what puts it in the phone cache
        // listed afterwards.
        ImageViewerTest.openViewer(openCameraCard(), 2);
        TestCamera.startApp().findViewById(R.id.card_contents_button).performClick();
        assertEquals("IMG_0003.JPG", names(open(1)));
    }
}
