/*
 * Performs one small UI, camera or gallery action, picked by the integer b, on the object c, which
 * each branch casts to the type it needs. The constructor only stores both values; run() switches
 * on b, does one branch and returns. Camera branches pass the work to task objects through
 * execute() or hand results to the main thread through CameraUtils.runOnMainThread. Shared static
 * state steers the shutter logic: CameraFragment.commandSemaphore, CameraFragment.restartPending
 * and CRApplication.instance.mode. The thumbnail-loading branch guards a fragment's queues with
 * its loadSemaphore and loading flag, and clears both on every return made after the semaphore is
 * acquired.
 */
package androidx.activity;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.PreferenceManager;
import support.ClickListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CRImageView;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.gui.ConnectionFragment;
import com.jalvebex.jalvebex2.gui.PropertyButtonContainer;
import com.jalvebex.jalvebex2.ptpLibrary.CacheObjectStruct;
import com.jalvebex.jalvebex2.ptpLibrary.EOS_ExtendedInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.sun.jna.Pointer;

import app.callbacks.DurationCallback;






import app.tasks.CameraActionRunnable;

import connection.ArgUtils;

import settings.AppSettings;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;

import gallery.ItemAdapter;

import app.camera.BooleanPair;
import app.camera.SettingsChangedEvent;
import app.camera.ShutterEvent;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.DialogActionListener;

import app.camera.ui.BatteryInfoTask;
import app.camera.ui.BitmapDeliveryRunnable;
import app.camera.ui.CameraCommandTask2;
import app.camera.ui.DeferredTask;
import app.camera.ui.FocusStackFragment;
import app.camera.ui.FocusStackTask;
import app.camera.ui.ImageAutoHideTask;
import app.camera.ui.LiveViewTask;
import app.camera.ui.ModeToggleTask;
import app.camera.ui.ProgressDialogFragment3;

import app.drawing.ThemeUtils;

import app.ratings.RatingEntry;
import app.ratings.RatingStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/* Runs one of several small actions, chosen by b, on the target object c. */
public final class i_2 implements Runnable {

    /**
     * Selects the action run() performs. Value 29 and anything outside 4 and 12 to 28 reach the
     * default branch, which posts a SettingsChangedEvent.
     */
    public final int b;

    /**
     * Target of the action. Its runtime type must match the cast in the branch for b, or run()
     * throws ClassCastException. Branches 15, 16, 17, 25 and the default never read it, so it can
     * be null for those values.
     */
    public final Object c;

    /**
     * Stores the selector and target without checking them; a mismatch only shows up when run()
     * casts c.
     */
    public i_2(int b, Object c) {
        this.b = b;
        this.c = c;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Several branches block the calling thread until they finish: semaphore acquires,
        // Thread.sleep and SystemClock.sleep loops, and synchronous native camera calls.
        switch (this.b) {
            case 4:
                ((Toolbar) this.c).showOverflowMenu();
                return;
            case 12:
                // Wraps the native object-info struct in an ObjectInfo and saves that image, with
                // the application instance serving as the Context.
                CameraUtils.saveImageToDevice(new ObjectInfo((PtpObjectInfoStruct) this.c), CRApplication.instance);
                return;
            case 13:
                ((CRImageView) this.c).updateImageBounds();
                return;
            // The two BooleanPair flags give four paths. Enabled and visible runs the full capture
            // decision below. Enabled but not visible runs a guarded CameraCommandTask2(2)
            // capture. Not enabled uses CameraCommandTask2(4) when visible and
            // CameraCommandTask2(5) when not, and both of those need half-press support.
            case 14:
                BooleanPair shutter = (BooleanPair) this.c;
                if (shutter.enabled) {
                    if (shutter.visible) {
                        try {
                            // Serialises camera commands. If acquire is interrupted, the code logs
                            // it and carries on. The permit is released here only on the
                            // movie-toggle and unsupported-bulb paths. The paths that start a
                            // CameraCommandTask2 return still holding it.
                            CameraFragment.commandSemaphore.acquire();
                        } catch (InterruptedException e) {
                            DebugLog.logInterrupted();
                        }
                        DebugLog.mark();
                        int mode = CRApplication.instance.mode;
                        // Mode 3 gives startRecording true and the text "Starting movie
                        // recording..."; mode 4 gives false and "Stopping movie recording...". The
                        // permit is released before the toggle task starts.
                        if (mode == 3 || mode == 4) {
                            CameraFragment.commandSemaphore.release();
                            boolean startRecording = mode == 3;
                            DebugLog.mark(startRecording);
                            ModeToggleTask toggleTask = new ModeToggleTask(startRecording, 5);
                            if (startRecording) {
                                toggleTask.text = "Starting movie recording...";
                            } else {
                                toggleTask.text = "Stopping movie recording...";
                            }
                            toggleTask.execute(new Void[0]);
                            return;
                        } else if (CameraFragment.restartPending) {
                            DebugLog.mark();
                            CameraCommandTask2 stopBulbTask = new CameraCommandTask2(7);
                            stopBulbTask.text = "Stopping bulb...";
                            stopBulbTask.execute(new Void[0]);
                            return;
                        } else {
                            PtpLibrary cameraInterface = PtpLibrary.INSTANCE;
                            // Bulb handling. If the camera is in bulb mode but can't do bulb over
                            // USB, an error is shown and the permit is released. If mirror mode is
                            // off, or the mirror is already up, the bulb task starts. If mirror
                            // mode is on and the mirror is down, control falls through to the
                            // ordinary capture below.
                            if (cameraInterface.PtpGenericInterface_IsBulbMode() > 0) {
                                if (cameraInterface.PtpGenericInterface_IsBulbAvailable() == 0) {
                                    CameraUtils.showError("Camera does not support bulb mode capture over USB", (short) 0);
                                    CameraFragment.commandSemaphore.release();
                                    return;
                                } else if (cameraInterface.PtpGenericInterface_IsMirrorModeOn() == 0 || cameraInterface.PtpGenericInterface_IsMirrorUp() > 0) {
                                    DebugLog.mark();
                                    CameraCommandTask2 startBulbTask = new CameraCommandTask2(6);
                                    startBulbTask.text = "Starting bulb...";
                                    startBulbTask.execute(new Void[0]);
                                    return;
                                } else {
                                    DebugLog.mark();
                                }
                            } else {
                                DebugLog.mark();
                            }
                            // Reached when the camera is not in bulb mode, or is in bulb mode with
                            // mirror mode on and the mirror down. For example, IsBulbMode 1,
                            // IsBulbAvailable 1, IsMirrorModeOn 1 and IsMirrorUp 0 all end here.
                            CameraCommandTask2 captureTask = new CameraCommandTask2(3);
                            captureTask.text = "Capturing Image...";
                            captureTask.execute(new Void[0]);
                            return;
                        }
                    } else if (!CameraFragment.restartPending) {
                        // restartPending was checked before this blocking acquire and is checked
                        // again after it.
                        try {
                            CameraFragment.commandSemaphore.acquire();
                        } catch (InterruptedException e) {
                            DebugLog.logInterrupted();
                        }
                        DebugLog.mark();
                        int currentMode = CRApplication.instance.mode;
                        // Re-checks after the possibly long acquire, because restartPending or the
                        // mode may have changed while this thread waited. In that case the permit
                        // goes back and nothing is sent.
                        if (CameraFragment.restartPending || currentMode == 3 || currentMode == 4) {
                            CameraFragment.commandSemaphore.release();
                            return;
                        }
                        DebugLog.mark();
                        CameraCommandTask2 releaseCaptureTask = new CameraCommandTask2(2);
                        releaseCaptureTask.text = "Capturing Image...";
                        releaseCaptureTask.execute(new Void[0]);
                        return;
                    } else {
                        return;
                    }
                } else if (shutter.visible) {
                    // Neither half-press path touches commandSemaphore. Each returns quietly when
                    // the camera reports no half-press support.
                    boolean pressPending = CameraFragment.restartPending;
                    DebugLog.mark();
                    if (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsHalfPress() == 0) {
                        DebugLog.skip();
                        return;
                    }
                    CameraCommandTask2 halfPressTask = new CameraCommandTask2(4);
                    halfPressTask.text = "";
                    halfPressTask.execute(new Void[0]);
                    return;
                } else {
                    boolean releasePending = CameraFragment.restartPending;
                    DebugLog.mark();
                    if (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsHalfPress() == 0) {
                        DebugLog.skip();
                        return;
                    }
                    CameraCommandTask2 halfReleaseTask = new CameraCommandTask2(5);
                    halfReleaseTask.text = "";
                    halfReleaseTask.execute(new Void[0]);
                    return;
                }
            case 15:
                // Battery info is only queried when ArgUtils.isEnabled() returns true; otherwise
                // this case does nothing.
                if (ArgUtils.isEnabled()) {
                    boolean batteryRestartPending = CameraFragment.restartPending;
                    DebugLog.mark();
                    new BatteryInfoTask().execute(new Void[0]);
                    return;
                }
                return;
            case 16:
                boolean waitRestartPending = CameraFragment.restartPending;
                DebugLog.log();
                // lastEventTime works as a deadline, and the loop sleeps until the clock passes
                // it. It rereads the field after each sleep so that later extensions are honoured.
                // Example: a deadline 500 ms away leads to a 500 ms sleep. If the deadline moved
                // 300 ms further during that sleep, the loop sleeps about 300 ms more. A past or
                // zero deadline gives a negative remainder and no sleep.
                long remaining = CameraFragment.lastEventTime - System.currentTimeMillis();
                while (remaining > 0) {
                    DebugLog.log(remaining);
                    try {
                        Thread.sleep(remaining);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DebugLog.log(CameraFragment.lastEventTime);
                    remaining = CameraFragment.lastEventTime - System.currentTimeMillis();
                    DebugLog.log(remaining);
                }
                // Resetting to zero means the next run sees a deadline already passed and does not
                // wait on a stale value.
                CameraFragment.lastEventTime = 0L;
                // The shutter event is posted only in mode 1. In other modes the wait still
                // happens, but nothing is posted.
                if (CRApplication.instance.mode == 1) {
                    EventBus.getDefault().post(new ShutterEvent(true));
                    return;
                }
                return;
            case 17:
                CameraCommandTask2 stopFocusTask = new CameraCommandTask2(8, 0);
                stopFocusTask.text = "Stopping Focus...";
                stopFocusTask.execute(new Void[0]);
                return;
            case 18:
                // Polls the live-view zoom level until it equals the LiveViewTask's target value.
                // It reads at most 12 times with a 250 ms sleep after each mismatch, so it waits
                // up to 3 seconds and then gives up silently.
                for (int attempt = 0; attempt < 12 && PtpLibrary.INSTANCE.PtpGenericInterface_GetLiveViewZoomLevel((byte) 1) != ((LiveViewTask) this.c).value; attempt++) {
                    SystemClock.sleep(250L);
                }
                return;
            case 19:
                // Loads thumbnails for the fragment in one of four ways. mediaType 3 walks a list
                // of file names. mediaType 1 walks the native local cache. Otherwise, depending on
                // the camera-type check, it walks selectedItems records or imageInfos object IDs.
                // Each way consumes the head of its queue and delivers bitmaps on the main thread.
                CardContentsFragment cardFragment = (CardContentsFragment) this.c;
                int mediaType = cardFragment.mediaType;
                if (mediaType == 3) {
                    DebugLog.mark();
                    try {
                        // Lets only one loader run per fragment at a time. If acquire fails, the
                        // code returns before setting loading, so there is nothing to undo.
                        cardFragment.loadSemaphore.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    cardFragment.loading = true;
                    if (cardFragment.thumbnails != null) {
                        while (cardFragment.thumbnails.size() > 0) {
                            // The dirty flag is checked on every item so that a load in progress
                            // can be abandoned. Items not yet handled stay in the queue.
                            if (cardFragment.dirty) {
                                cardFragment.loadSemaphore.release();
                                cardFragment.loading = false;
                                return;
                            }
                            // The filter is reread for each item. An item is skipped only when the
                            // filter is RAW, JPG or Video and the name doesn't match that kind.
                            // Any other filter value, such as All, lets every name through.
                            String filter = AppSettings.getFileFilter();
                            if (!filter.equalsIgnoreCase("RAW") || PtpLibrary.INSTANCE.PtpGenericInterface_IsRawFileName((String) cardFragment.thumbnails.get(0)) != 0) {
                                if (!filter.equalsIgnoreCase("JPG") || PtpLibrary.INSTANCE.PtpGenericInterface_IsJpgFileName((String) cardFragment.thumbnails.get(0)) != 0) {
                                    if (!filter.equalsIgnoreCase("Video") || PtpLibrary.INSTANCE.PtpGenericInterface_IsVideoFileName((String) cardFragment.thumbnails.get(0)) != 0) {
                                        // A one-element buffer that getThumbnailStream fills with
                                        // the PTP response code as an out parameter.
                                        ShortBuffer status = ShortBuffer.allocate(1);
                                        byte[] bytes;
                                        try {
                                            bytes = ((String) cardFragment.thumbnails.get(0)).getBytes(StandardCharsets.UTF_8);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            DebugLog.skip(cardFragment.thumbnails.get(0));
                                            CameraUtils.showError(String.format("Failed to get thumbnail name from SD Card:%s", cardFragment.thumbnails.get(0)), (short) 0);
                                            cardFragment.thumbnails.remove(0);
                                            cardFragment.loadSemaphore.release();
                                            cardFragment.loading = false;
                                            return;
                                        }
                                        PtpObjectInfoStruct.ByReference fileInfo = new PtpObjectInfoStruct.ByReference();
                                        fileInfo.objectId = -1;
                                        // copyOf zero-pads, or cuts the name down to the struct's
                                        // fixed buffer size. The length counts one extra byte past
                                        // the UTF-8 bytes, so a 12-byte name such as IMG_0001.JPG
                                        // is recorded as 13.
                                        fileInfo.fileName = Arrays.copyOf(bytes, fileInfo.fileName.length);
                                        fileInfo.fileNameLength = (short) (bytes.length + 1);
                                        ByteArrayInputStream thumbnailStream = CameraUtils.getThumbnailStream(fileInfo, false, status);
                                        // Success needs both an OK status and a non-null stream.
                                        // Either failure ends the whole load, not just this item.
                                        if (status.get(0) == PtpLibrary.PTP_Response_OK && thumbnailStream != null) {
                                            DebugLog.log(cardFragment.thumbnails.get(0));
                                            ObjectInfo fileObjectInfo = new ObjectInfo(fileInfo);
                                            // A locally stored rating overrides the struct's
                                            // rating. The ObjectInfo is then rebuilt from the
                                            // updated struct so that the delivered item carries
                                            // the stored value.
                                            RatingEntry fileRating = RatingStore.instance.findRating(fileObjectInfo);
                                            if (fileRating != null) {
                                                fileInfo.rating = fileRating.rating;
                                                fileObjectInfo = new ObjectInfo(fileInfo);
                                            }
                                            // The object info is added to the native cache before
                                            // the item is dequeued and its bitmap is posted to the
                                            // main thread.
                                            PtpLibrary.INSTANCE.PtpCache_AddObjectInfoToCache(fileInfo);
                                            cardFragment.thumbnails.remove(0);
                                            CameraUtils.runOnMainThread(new BitmapDeliveryRunnable(cardFragment, thumbnailStream, fileObjectInfo, 0));
                                        } else {
                                            // On failure the bad name is dropped, so a retry
                                            // starts at the next one. The error dialog shows the
                                            // returned status code.
                                            DebugLog.skip(cardFragment.thumbnails.get(0));
                                            CameraUtils.showError(String.format("Failed to download thumbnail from SD Card: %s", cardFragment.thumbnails.get(0)), status.get(0));
                                            cardFragment.thumbnails.remove(0);
                                            cardFragment.loadSemaphore.release();
                                            cardFragment.loading = false;
                                            return;
                                        }
                                    } else {
                                        // Names the filter rejects are dropped without any
                                        // download.
                                        cardFragment.thumbnails.remove(0);
                                    }
                                } else {
                                    cardFragment.thumbnails.remove(0);
                                }
                            } else {
                                cardFragment.thumbnails.remove(0);
                            }
                        }
                        cardFragment.loadSemaphore.release();
                        cardFragment.loading = false;
                        return;
                    }
                    // A null thumbnails list counts as an empty load: the lock is released and the
                    // method returns at once.
                    cardFragment.loadSemaphore.release();
                    cardFragment.loading = false;
                    DebugLog.log();
                    return;
                } else if (mediaType == 1) {
                    DebugLog.mark();
                    try {
                        cardFragment.loadSemaphore.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    cardFragment.loading = true;
                    // The cursor is seeded from the first cached object only once. After that,
                    // ready stays true. When a finished walk leaves the cursor null, a later run
                    // exits straight away instead of starting again. A run stopped by dirty keeps
                    // the cursor, so the next run resumes from that object.
                    if (cardFragment.cacheObject == null && !cardFragment.ready) {
                        cardFragment.cacheObject = PtpLibrary.INSTANCE.PtpCache_GetFirstCachedObject();
                        cardFragment.ready = true;
                    }
                    while (true) {
                        CacheObjectStruct cacheObject = cardFragment.cacheObject;
                        if (cacheObject == null) {
                            cardFragment.loadSemaphore.release();
                            cardFragment.loading = false;
                            return;
                        } else if (cardFragment.dirty) {
                            cardFragment.loadSemaphore.release();
                            cardFragment.loading = false;
                            return;
                        } else {
                            PtpLibrary cacheInterface = PtpLibrary.INSTANCE;
                            // Loads the native cache entry so that its path pointers can be read
                            // below.
                            cacheInterface.PtpCache_LoadCacheObject(cacheObject);
                            // Use the first existing file: modified, original image, then extracted JPG
                            Pointer modifiedPath = cardFragment.cacheObject.modifiedFilePath;
                            String imageFile = modifiedPath != null ? modifiedPath.getString(0) : null;
                            // A recorded path whose file no longer exists is treated as absent, so
                            // the next candidate in the chain is tried.
                            if (imageFile != null && !new File(imageFile).exists()) {
                                imageFile = null;
                            }
                            if (imageFile == null) {
                                Pointer imagePath = cardFragment.cacheObject.imagePath;
                                String originalFile = imagePath != null ? imagePath.getString(0) : null;
                                if (originalFile != null && !new File(originalFile).exists()) {
                                    originalFile = null;
                                }
                                imageFile = originalFile;
                            }
                            if (imageFile == null) {
                                Pointer extractedJpgPath = cardFragment.cacheObject.extractedJpgPath;
                                String extractedFile = extractedJpgPath != null ? extractedJpgPath.getString(0) : null;
                                if (extractedFile != null && !new File(extractedFile).exists()) {
                                    extractedFile = null;
                                }
                                imageFile = extractedFile;
                            }
                            // An object is shown only when some image file exists and a thumbnail
                            // path is set. Objects that fail this check are skipped, but the
                            // cursor still advances.
                            if (imageFile != null) {
                                Pointer thumbnailPath = cardFragment.cacheObject.thumbnailPath;
                                if (thumbnailPath != null) {
                                    String thumbnailFile = thumbnailPath.getString(0);
                                    String cacheFilter = AppSettings.getFileFilter();
                                    // Unlike the file-name branch, only All or a matching JPG, RAW
                                    // or Video filter lets an object through. For example, with
                                    // filter JPG and a thumbnail name the library calls RAW, the
                                    // object is skipped. With any other filter text, every object
                                    // is skipped.
                                    if (cacheFilter.equalsIgnoreCase("All") || ((cacheFilter.equalsIgnoreCase("JPG") && cacheInterface.PtpGenericInterface_IsJpgFileName(thumbnailFile) > 0) || ((cacheFilter.equalsIgnoreCase("RAW") && cacheInterface.PtpGenericInterface_IsRawFileName(thumbnailFile) > 0) || (cacheFilter.equalsIgnoreCase("Video") && cacheInterface.PtpGenericInterface_IsVideoFileName(thumbnailFile) > 0)))) {
                                        // decodeFile returns null for a missing or undecodable
                                        // file, and such objects are skipped without an error.
                                        Bitmap thumbnail = BitmapFactory.decodeFile(thumbnailFile);
                                        if (thumbnail != null) {
                                            DebugLog.log(cardFragment.cacheObject.thumbnailPath);
                                            ObjectInfo cachedInfo = new ObjectInfo(cardFragment.cacheObject.objectInfo);
                                            CameraUtils.runOnMainThread(new ItemAdapter(cardFragment, thumbnail, cachedInfo, 3));
                                        }
                                    }
                                }
                            }
                            // Advances the cursor on every iteration that doesn't return,
                            // including skipped objects. The loop ends when the library returns
                            // null.
                            cardFragment.cacheObject = cacheInterface.PtpCache_GetNextCachedObject();
                        }
                    }
                } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0) {
                    DebugLog.mark();
                    try {
                        cardFragment.loadSemaphore.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    cardFragment.loading = true;
                    while (true) {
                        // This branch consumes selectedItems from the front until the list is null
                        // or empty, then releases the lock.
                        ArrayList<EOS_ExtendedInfoStruct> selectedItems = cardFragment.selectedItems;
                        if (selectedItems == null || selectedItems.size() <= 0) {
                            break;
                        }
                        EOS_ExtendedInfoStruct extendedInfo = (EOS_ExtendedInfoStruct) cardFragment.selectedItems.get(0);
                        if (cardFragment.dirty) {
                            cardFragment.loadSemaphore.release();
                            cardFragment.loading = false;
                            return;
                        } else if (PtpLibrary.INSTANCE.PtpEosInterface_DoesFormatHaveThumbnail(extendedInfo.format) == 0) {
                            DebugLog.log(extendedInfo.format);
                            cardFragment.selectedItems.remove(0);
                        } else {
                            // Builds a PTP object-info struct from the extended record so that the
                            // ordinary thumbnail download path can be used.
                            PtpObjectInfoStruct.ByReference canonInfo = new PtpObjectInfoStruct.ByReference(null);
                            canonInfo.objectId = extendedInfo.objectId;
                            canonInfo.objectFormat = (short) extendedInfo.format;
                            canonInfo.objectCompressedSize = extendedInfo.objectLength;
                            canonInfo.captureDate = extendedInfo.timestamp;
                            canonInfo.parentObject = extendedInfo.parentId;
                            canonInfo.fileName = extendedInfo.fileName;
                            canonInfo.rating = extendedInfo.rating;
                            ObjectInfo canonObjectInfo = new ObjectInfo(canonInfo);
                            RatingStore ratingStore = RatingStore.instance;
                            RatingEntry canonRating = ratingStore.findRating(canonObjectInfo);
                            // Here the camera's rating wins. If the store holds 3 and the camera
                            // reports 5, the store is updated to 5. Items with no stored entry are
                            // left alone.
                            if (canonRating != null) {
                                byte storedRating = canonRating.rating;
                                int cameraRating = extendedInfo.rating;
                                if (storedRating != cameraRating) {
                                    ratingStore.updateRating(canonObjectInfo, (byte) cameraRating);
                                }
                            }
                            ShortBuffer canonStatus = ShortBuffer.allocate(1);
                            ByteArrayInputStream canonStream = CameraUtils.getThumbnailStream(canonInfo, false, canonStatus);
                            // A failed download drops the item, shows the status code and ends the
                            // whole load.
                            if (canonStatus.get(0) != PtpLibrary.PTP_Response_OK || canonStream == null) {
                                DebugLog.logError(canonStatus.get(0));
                                CameraUtils.showError("Failed to download Canon thumbnail.", canonStatus.get(0));
                                cardFragment.selectedItems.remove(0);
                                cardFragment.loadSemaphore.release();
                                cardFragment.loading = false;
                                return;
                            }
                            // The item is dequeued before its stream is posted to the main thread.
                            cardFragment.selectedItems.remove(0);
                            CameraUtils.runOnMainThread(new BitmapDeliveryRunnable(cardFragment, canonStream, canonObjectInfo, 1));
                        }
                    }
                    cardFragment.loadSemaphore.release();
                    cardFragment.loading = false;
                    return;
                } else {
                    DebugLog.mark();
                    try {
                        cardFragment.loadSemaphore.acquire();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    cardFragment.loading = true;
                    while (true) {
                        // Queue of object IDs whose info is fetched from the camera one at a time.
                        ArrayList<Integer> imageInfos = cardFragment.imageInfos;
                        if (imageInfos == null || imageInfos.size() <= 0) {
                            break;
                        }
                        Integer objectId = (Integer) cardFragment.imageInfos.get(0);
                        int intValue = objectId;
                        PtpObjectInfoStruct.ByReference objectInfoStruct = new PtpObjectInfoStruct.ByReference();
                        objectInfoStruct.objectId = intValue;
                        if (cardFragment.dirty) {
                            cardFragment.loadSemaphore.release();
                            cardFragment.loading = false;
                            DebugLog.mark();
                            return;
                        }
                        short infoResult = PtpLibrary.INSTANCE.Native_GetObjectInfo(objectInfoStruct, (byte) 0);
                        // A failed info request drops that ID, shows the response code and ends
                        // the load.
                        if (infoResult != PtpLibrary.PTP_Response_OK) {
                            DebugLog.logError(infoResult);
                            cardFragment.imageInfos.remove(0);
                            CameraUtils.showError("Failed to get thumbnail info.", infoResult);
                            cardFragment.loadSemaphore.release();
                            cardFragment.loading = false;
                            return;
                        } else if (objectInfoStruct.thumbFormat == 0) {
                            DebugLog.log(objectId);
                            cardFragment.imageInfos.remove(0);
                        } else if (cardFragment.dirty) {
                            cardFragment.loadSemaphore.release();
                            cardFragment.loading = false;
                            DebugLog.mark();
                            return;
                        } else {
                            ShortBuffer thumbnailStatus = ShortBuffer.allocate(1);
                            ByteArrayInputStream objectStream = CameraUtils.getThumbnailStream(objectInfoStruct, false, thumbnailStatus);
                            if (thumbnailStatus.get(0) == PtpLibrary.PTP_Response_OK && objectStream != null) {
                                DebugLog.log(cardFragment.imageInfos.get(0));
                                ObjectInfo objectInfo = new ObjectInfo(objectInfoStruct);
                                RatingEntry objectRating = RatingStore.instance.findRating(objectInfo);
                                if (objectRating != null) {
                                    // As in the file-name branch, a stored rating replaces the
                                    // camera's value in the struct and the ObjectInfo is rebuilt
                                    // from it.
                                    objectInfoStruct.rating = objectRating.rating;
                                    objectInfo = new ObjectInfo(objectInfoStruct);
                                }
                                cardFragment.imageInfos.remove(0);
                                CameraUtils.runOnMainThread(new BitmapDeliveryRunnable(cardFragment, objectStream, objectInfo, 2));
                            } else {
                                DebugLog.logError(objectId);
                                CameraUtils.showError("Failed to download thumbnail.", thumbnailStatus.get(0));
                                cardFragment.imageInfos.remove(0);
                                cardFragment.loadSemaphore.release();
                                cardFragment.loading = false;
                                return;
                            }
                        }
                    }
                    cardFragment.loadSemaphore.release();
                    cardFragment.loading = false;
                    return;
                }
            case 20:
                ConnectionFragment connectionFragment = (ConnectionFragment) this.c;
                // Shows a rating-request dialog only when the fragment is active and three more
                // conditions hold. The preference flag must be true, and it counts as true when
                // absent. ThemeUtils.pending must be set. The stored counter must be above 25, so
                // 26 shows the dialog and 25 does not.
                if (connectionFragment.active) {
                    Context context = connectionFragment.getContext();
                    Context applicationContext = CRApplication.instance.getApplicationContext();
                    if (PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(applicationContext.getString(2131820664), true)) {
                        if (ThemeUtils.pending) {
                            Context usageContext = CRApplication.instance.getApplicationContext();
                            if (PreferenceManager.getDefaultSharedPreferences(usageContext).getInt(usageContext.getString(2131820645), 0) > 25) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setIcon(android.R.drawable.ic_dialog_info);
                                builder.setTitle("Rate ShutterPilot");
                                builder.setMessage("If you enjoy using ShutterPilot, please take a moment to rate it. Thanks for your support!");
                                builder.setPositiveButton("Rate", new ClickListener(7, context));
                                // The middle button has no listener, so it only closes the dialog
                                // and leaves every condition as it was.
                                builder.setNeutralButton("Remind Me Later", null);
                                builder.setNegativeButton("No, Thanks", new DialogActionListener(4));
                                builder.show();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 21:
                DurationCallback durationCallback = (DurationCallback) this.c;
                try {
                    // Cancels the underlying Dialog before dismissing the fragment. Any exception
                    // is printed and swallowed.
                    if ((ProgressDialogFragment3) durationCallback.progressDialog != null) {
                        if (((ProgressDialogFragment3) durationCallback.progressDialog).getDialog() != null) {
                            ((ProgressDialogFragment3) durationCallback.progressDialog).getDialog().cancel();
                        }
                        ((ProgressDialogFragment3) durationCallback.progressDialog).dismiss();
                    }
                    // Only reached if cancel and dismiss both succeed; when either throws, the
                    // field keeps its old reference.
                    durationCallback.progressDialog = null;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 22:
                FocusStackFragment focusStackFragment = (FocusStackFragment) this.c;
                boolean cancelFocusStack = FocusStackFragment.cancelFocusStack;
                // Refreshes the step label on the focus-stack fragment passed as c.
                focusStackFragment.updateStepLabel();
                return;
            case 23:
                FocusStackTask focusStackTask = (FocusStackTask) this.c;
                // Dismisses the owner's focus helper, ignoring dismissal errors. The field is
                // cleared even if dismiss threw, so a retry won't touch the same dialog.
                if (focusStackTask.owner.focusHelper != null) {
                    try {
                        focusStackTask.owner.focusHelper.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    focusStackTask.owner.focusHelper = null;
                    return;
                }
                return;
            case 24:
                CameraActionRunnable actionRunnable = (CameraActionRunnable) this.c;
                // Reaches the focus helper through the runnable's target, which must be a
                // FocusStackFragment. This dismiss has no try block, so an exception here leaves
                // focusHelper set and propagates out of run().
                androidx.fragment.app.DialogFragment focusHelper = ((FocusStackFragment) actionRunnable.target).focusHelper;
                if (focusHelper != null) {
                    focusHelper.dismiss();
                    ((FocusStackFragment) actionRunnable.target).focusHelper = null;
                    return;
                }
                return;
            case 25:
                EventBus.getDefault().post(new SettingsChangedEvent());
                return;
            case 26:
                try {
                    ((ImageAutoHideTask) this.c).fragment.zoomBarView.setVisibility(View.GONE);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 27:
                PropertyButtonContainer buttonContainer = (PropertyButtonContainer) this.c;
                // Clears pending first, then re-applies the property the container already holds,
                // so the container redraws its current value.
                buttonContainer.pending = false;
                buttonContainer.setProperty(buttonContainer.getProperty());
                return;
            case 28:
                DeferredTask deferredTask = (DeferredTask) this.c;
                ((PropertyButtonContainer) deferredTask.data).showValue(deferredTask.value);
                return;
            default:
                // Handles b == 29 (CameraCommandTask2) and unknown values the same as case 25.
                EventBus.getDefault().post(new SettingsChangedEvent());
                return;
        }
    }
}
