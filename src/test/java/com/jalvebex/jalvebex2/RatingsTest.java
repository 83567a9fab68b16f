/*
 * Exercises image ratings end to end. rate opens the rating dialog from a menu item, picks two or
 * four stars and confirms. cameraRating then reads the camera's copy back through
 * PtpGenericInterface_GetObjectInfo, to be compared with RatingStore.instance, a JVM-wide store
 * that setUp empties under its lock. The tests also cover the ratings list screen with CSV export,
 * delete and clear, the saved file, the 1000-entry cap when a saved store is read, and rating then
 * deleting from the camera screen.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.ratings.RatingBarFragment;
import app.ratings.RatingEntry;
import app.ratings.RatingStore;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.gui.ImageOnlyFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.jalvebex.jalvebex2.ratings.RatingsListActivity;
import com.jalvebex.jalvebex2.ratings.RatingsListFragment;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J28 rating an image in the viewer, J29 the ratings list with its CSV export, delete and clear. */
@RunWith(AppTestRunner.class)
public class RatingsTest {

    @Before
    public void setUp() {
        TestCamera.reset();
        // The store outlives each test, so earlier entries would otherwise appear in the list and
        // counts; it is emptied under its own lock.
        synchronized (RatingStore.instance.lock) {
            RatingStore.instance.ratings.clear();
        }
    }

    @After
    public void tearDown() {
        TestCamera.stopThreads();
    }

    /** The rating menu item of the viewer or camera screen: picks the stars and presses OK. */
    static void rate(Fragment host, int menuItem, int stars) {
        // clickMenuItem runs the host activity's menu handler. Idling the main looper lets the
        // dialog fragment commit before it is looked up by tag.
        shadowOf(host.getActivity()).clickMenuItem(menuItem);
        ShadowLooper.idleMainLooper();
        RatingBarFragment bar = (RatingBarFragment) host.getParentFragmentManager().findFragmentByTag("RatingDialog");
        (stars == 4 ? bar.fourStarButton : bar.twoStarButton).performClick();
        bar.getDialog().findViewById(R.id.rateOkButton).performClick();
        // Waits only until the store is non-empty, so a second rating returns as soon as any entry
        // exists. Callers needing two entries wait for size 2 themselves.
        TestCamera.waitFor(() -> !RatingStore.instance.ratings.isEmpty(), 10000);
    }

    static int cameraRating(int handle) {
        // GetObjectInfo fills the struct passed in, and rating holds the camera's value for that
        // handle; the tests expect 0 where the camera has none.
        PtpObjectInfoStruct info = new PtpObjectInfoStruct();
        PtpLibrary.INSTANCE.PtpGenericInterface_GetObjectInfo(handle, info);
        return info.rating;
    }

    @Test
    public void ratingsShowNewestFirstExportAsCsvAndDelete() throws Exception {
        CardContentsFragment f = CardContentsTest.openCameraCard();
        ImageOnlyFragment only = ImageViewerTest.openViewer(f, 0);
        int first = only.currentObject.objectId;
        rate(only, R.id.action_rating, 4);
        assertEquals(4, cameraRating(first));
        ImageViewerTest.swipeLeft(only);
        rate(only, R.id.action_rating, 2);
        // rate's own wait is already met by the first entry, so the second one must be awaited
        // here.
        TestCamera.waitFor(() -> RatingStore.instance.ratings.size() == 2, 10000);

        // The main screen's button only records an intent. startedActivity fishes it out, and the
        // list activity is built from it by hand.
        TestCamera.startApp().findViewById(R.id.ratings_button).performClick();
        RatingsListActivity list = Robolectric.buildActivity(RatingsListActivity.class,
                TestCamera.startedActivity(RatingsListActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RatingsListFragment lf = (RatingsListFragment) list.getSupportFragmentManager().getFragments().get(0);
        // Newest first: the second image, rated 2, comes before the first, rated 4. Each entry
        // prints as name, comma, tab and stars.
        assertEquals("[IMG_0002.CR3, \t2, IMG_0001.JPG, \t4]", lf.ratings.toString());

        // Taps the second row, the first image, so that the export below holds only that image.
        CardContentsTest.tap(lf.getListView().getChildAt(1), 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(list).clickMenuItem(R.id.ratings_list_upload);
        Intent chooser = TestCamera.nextStartedActivity();
        // The chooser wraps a SEND intent whose stream URI names the CSV under the app's
        // ".provider" authority; the file itself sits in the external cache.
        Uri csv = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(list.getPackageName() + ".provider", csv.getAuthority());
        File file = new File(list.getExternalCacheDir(), csv.getLastPathSegment());
        assertEquals("IMG_0001.JPG, \t4\n", new String(Files.readAllBytes(file.toPath())));

        shadowOf(list).clickMenuItem(R.id.ratings_list_delete);
        // Delete leaves one entry, and the camera's rating for the deleted image goes back to 0.
        CardContentsTest.confirm();
        TestCamera.waitFor(() -> lf.ratings.size() == 1, 10000);
        assertEquals(0, cameraRating(first));
        shadowOf(list).clickMenuItem(R.id.ratings_list_clear);
        CardContentsTest.confirm();
        assertEquals(0, lf.ratings.size());
        // Clear must also rewrite the saved file, a serialized List, which must now read back
        // empty.
        try (ObjectInputStream saved = new ObjectInputStream(list.openFileInput("JalveBex_Ratings.dat"))) {
            assertEquals(0, ((List<?>) saved.readObject()).size());
        }
    }

    @Test
    public void movieCannotBeRatedOnCameraSoRatingStaysOnPhone() {
        CardContentsFragment f = CardContentsTest.openCameraCard();
        ImageOnlyFragment only = ImageViewerTest.openViewer(f, 3);
        assertEquals("MVI_0004.MOV", only.currentObject.getName());
        rate(only, R.id.action_rating, 4);
        // The movie keeps 4 stars in the store while the camera still reads 0 for it.
        assertEquals(4, RatingStore.instance.findRating(only.currentObject).rating);
        assertEquals(0, cameraRating(only.currentObject.objectId));
    }

    /** A rating the camera reports cleared to 0 (updateRating, as the camera-rating path calls it) leaves the store. */
    @Test
    public void ratingClearedOnCameraLeavesTheStore() {
        ImageOnlyFragment only = ImageViewerTest.openViewer(CardContentsTest.openCameraCard(), 0);
        rate(only, R.id.action_rating, 4);
        // updateRating with 0 removes the entry instead of storing a zero rating.
        RatingStore.instance.updateRating(only.currentObject, (byte) 0);
        assertNull(RatingStore.instance.findRating(only.currentObject));
    }

    /** A store saved with more than 1000 ratings keeps the newest 1000 when read at start. */
    @Test
    public void storeReadAtStartKeepsTheNewestThousand() {
        // Fills 1001 entries straight into the list, oldest first, IMG_1 to IMG_1001, then saves
        // them.
        synchronized (RatingStore.instance.lock) {
            for (int i = 1; i <= 1001; i++) {
                RatingEntry entry = new RatingEntry(new ObjectInfo("IMG_" + i + ".JPG"));
                entry.rating = 3;
                RatingStore.instance.ratings.add(entry);
            }
        }
        RatingStore.instance.save();
        // The new store reads the saved file when constructed. It is unregistered from the bus at
        // once so it cannot handle later events next to the singleton.
        RatingStore read = new RatingStore();
        EventBus.getDefault().unregister(read);
        // 1001 entries less the 1000 kept drops one, the oldest IMG_1, so index 0 is IMG_2 and
        // index 999 is IMG_1001.
        assertEquals(1000, read.ratings.size());
        assertEquals("IMG_2.JPG", ((RatingEntry) read.ratings.get(0)).getFileName());
        assertEquals("IMG_1001.JPG", ((RatingEntry) read.ratings.get(999)).getFileName());
    }

    @Test
    public void cameraScreenRatesThenDeletesTheSelectedImage() {
        CameraActivity camera = TestCamera.connect();
        CameraFragment cf = camera.cameraFragment;
        // One capture puts a single item in the strip, whose first row is then tapped to select
        // it.
        CardContentsTest.tap(camera.findViewById(R.id.captureButton), 1);
        TestCamera.waitFor(() -> cf.adapter.getItemCount() == 1, 10000);
        CardContentsTest.tap(cf.recyclerView.getChildAt(0), 1);
        TestCamera.waitFor(() -> cf.selectedObject != null, 10000);
        int shot = cf.selectedObject.objectId;

        rate(cf, R.id.action_add_rating, 4);
        assertEquals(4, RatingStore.instance.findRating(cf.selectedObject).rating);
        assertEquals(4, cameraRating(shot));

        // Deleting the selected image empties the strip and clears the selection; the camera's
        // count is checked afterwards.
        shadowOf(camera).clickMenuItem(R.id.action_delete);
        CardContentsTest.confirm();
        TestCamera.waitFor(() -> cf.selectedObject == null && cf.adapter.getItemCount() == 0, 10000);
        assertEquals(4, TestCamera.SIM.PtpSim_ObjectCount());
    }
}
