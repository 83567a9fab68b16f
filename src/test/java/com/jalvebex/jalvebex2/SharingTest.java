/*
 * Tests the share popup. showNewShot takes a shot, lays out the thumbnail strip and selects the
 * downloaded image, and share opens the popup from the menu and taps one destination. Results are
 * read from the camera library's counters and from the status texts that messages collects off the
 * EventBus between setUp and tearDown. Print results come from a PrintServer opened inside the
 * test, whose URL is written to the print setting. The card-contents test sends a two-image
 * selection to the chooser, the print server and the box SD card.
 */
package com.jalvebex.jalvebex2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.jalvebex.jalvebex2.gui.CameraActivity;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import printserver.PrintServer;

/** J25/J23: the share popup of the camera screen and of card contents sends images to their destinations. */
@RunWith(AppTestRunner.class)
public class SharingTest {
    /**
     * JUnit builds a new instance for each test, and this collector is registered only for that
     * test, so texts holds only its messages.
     */
    private final FtpUploadTest.Messages messages = new FtpUploadTest.Messages();
    /**
     * Default preferences of the test application; tests write the print server, watermark and
     * overlay settings here before the screens use them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestCamera.reset();
        // Registered before any connect, so no status message posted during the test is missed.
        EventBus.getDefault().register(messages);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(messages);
        TestCamera.stopThreads();
    }

    /** Takes a shot with the capture button, taps its thumbnail in the strip and waits until it is downloaded and shown. */
    static CameraFragment showNewShot(CameraActivity activity) {
        CameraFragment fragment = activity.cameraFragment;
        CardContentsTest.tap(activity.findViewById(R.id.captureButton), 1);
        TestCamera.waitFor(() -> fragment.adapter.getItemCount() > 0, 20000);
        // A RecyclerView lays out no children until measured and laid out. Forcing a 1080 by 200
        // pass makes getChildAt(0) return the new thumbnail instead of null.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 200);
        CardContentsTest.tap(fragment.recyclerView.getChildAt(0), 1);
        // selectedFilePath is set once the image is on the phone, and the share actions read that
        // file.
        TestCamera.waitFor(() -> fragment.selectedFilePath != null, 20000);
        return fragment;
    }

    /** Opens the share popup from the menu and taps one of its entries. */
    static void share(CameraActivity activity, int entry) {
        shadowOf(activity).clickMenuItem(R.id.action_transfer);
        // Robolectric remembers the popup window shown last; its entry is found by id and clicked
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /**
     * Box SD card (Comms_SD_SaveObjectFromCamera; with the card out the error shows with its code's own text) and the phones connected to
     * the box (refused while sharing is off).
     */
    @Test
    public void copyToBoxSdAndSendToPhones() {
        CameraActivity activity = TestCamera.connect();
        showNewShot(activity);
        // Counting first lets the wait require exactly one more file.
        int files = TestCamera.SIM.PtpSim_SdFileCount();
        share(activity, R.id.ftp_transfer);
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_SdFileCount() == files + 1
                && messages.texts.contains("Image successfully transferred to JalveBex SD card."), 10000);
        // With the card marked as out, a second copy must fail and show the error with its text.
        TestCamera.SIM.PtpSim_SetSdInserted(0);
        share(activity, R.id.ftp_transfer);
        TestCamera.waitFor(() -> messages.texts.contains("Error transfering image to JalveBex SD card. SD card not initialized"), 10000);

        // Sharing to phones is refused at first, leaving the shared count at 0.
        // Comms_ToggleSharing(1) turns it on for the second try, which must reach one phone.
        share(activity, R.id.share_file);
        TestCamera.waitFor(() -> messages.texts.contains("Failed to share image."), 10000);
        assertEquals(0, TestCamera.SIM.PtpSim_SharedCount());
        PtpLibrary.INSTANCE.Comms_ToggleSharing((byte) 1);
        share(activity, R.id.share_file);
        TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_SharedCount() == 1, 10000);
    }

    /**
     * Share sheet: a chooser for the watermarked copy, readable through the FileProvider; print PUTs the image to
     * the print server the setting names (the stand-in on 127.0.0.1); save puts it in the gallery.
     */
    @Test
    public void shareSheetPrintAndGallery() throws Exception {
        // An 8 by 8 PNG in the files directory becomes the overlay image that the watermark
        // setting points to.
        File overlay = new File(RuntimeEnvironment.getApplication().getFilesDir(), "overlay.png");
        // try-with-resources closes the overlay stream and the print server when the test ends,
        // also on failure.
        try (FileOutputStream out = new FileOutputStream(overlay); PrintServer printer = new PrintServer()) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            prefs.edit().putBoolean("watermark_enabled", true).putString("pref_print_server_url", printer.url())
                    .putString("pref_systemImageOverlaysPickImagePreference", Uri.fromFile(overlay).toString()).commit();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            CameraActivity activity = TestCamera.connect();
            File image = new File(showNewShot(activity).selectedFilePath);
            share(activity, R.id.local_movie);
            Intent chooser = TestCamera.nextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("shareFile"));
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Reading one byte through the content resolver shows that the stream URI opens a
            // non-empty file; read returns -1 on an empty one, which would fail.
            try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
                assertTrue(in.read() >= 0);
            }

            // With the watermark off, the print server must receive bytes identical to the
            // downloaded file.
            prefs.edit().putBoolean("watermark_enabled", false).commit();
            share(activity, R.id.print_file);
            TestCamera.waitFor(() -> messages.texts.contains("Image successfully sent to printer."), 10000);
            // printer.files is keyed by file name, so the upload is looked up under the image's
            // own name.
            assertArrayEquals(Files.readAllBytes(image.toPath()), printer.files.get(image.getName()));

            share(activity, R.id.local_image);
            TestCamera.waitFor(() -> messages.texts.contains("Image saved."), 10000);
            // Queries the gallery for display names; the first row must carry this image's name.
            try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
                assertTrue(saved.moveToFirst());
                assertEquals(image.getName(), saved.getString(0));
            }
        }
    }

    /** Card contents shares the selected images together, sends them to the print server and copies them to the box's SD card. */
    @Test
    public void cardContentsSharesPrintsAndCopiesSelection() throws Exception {
        try (PrintServer printer = new PrintServer()) {
            prefs.edit().putString("pref_print_server_url", printer.url()).commit();
            CardContentsFragment cards = CardContentsTest.openCameraCard();
            // Selects the first and third thumbnails, which the print check below expects as
            // IMG_0001.JPG and IMG_0003.JPG.
            CardContentsTest.tap(cards.recyclerView.getChildAt(0), 1);
            CardContentsTest.tap(cards.recyclerView.getChildAt(2), 1);
            shadowOf(cards.getActivity()).clickMenuItem(R.id.card_menu_share);
            cards.popupWindow.getContentView().findViewById(R.id.local_movie).performClick();
            Intent[] chooser = new Intent[1];
            // The chooser starts only after background work, so the wait polls the started
            // activities, and the array carries the intent out of the lambda.
            TestCamera.waitFor(() -> (chooser[0] = TestCamera.nextStartedActivity()) != null, 20000);
            Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            // Two selected images give SEND_MULTIPLE with a list of 2 streams rather than a single
            // SEND.
            assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

            // The popup is reopened from the menu for each destination.
            shadowOf(cards.getActivity()).clickMenuItem(R.id.card_menu_share);
            cards.popupWindow.getContentView().findViewById(R.id.print_file).performClick();
            // Waits on the server's own count, since both uploads finish in the background.
            TestCamera.waitFor(() -> printer.files.size() == 2, 20000);
            assertTrue(printer.files.containsKey("IMG_0001.JPG") && printer.files.containsKey("IMG_0003.JPG"));

            // Counting first lets the wait require exactly two more files on the box card.
            int sdFiles = TestCamera.SIM.PtpSim_SdFileCount();
            shadowOf(cards.getActivity()).clickMenuItem(R.id.card_menu_share);
            cards.popupWindow.getContentView().findViewById(R.id.ftp_transfer).performClick();
            TestCamera.waitFor(() -> TestCamera.SIM.PtpSim_SdFileCount() == sdFiles + 2, 20000);
        }
    }
}
