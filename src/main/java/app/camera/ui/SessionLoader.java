/*
 * Restores a saved session's object list from a serialized list in the app's cache directory and
 * replays it as events. Sony and Fuji cameras are matched by file name against the current SD card
 * listing, and other cameras by object handle against the handles the camera reports. In both
 * cases a ClearObjectsEvent goes out first, followed by an ObjectInfoFlags event for each saved
 * entry that still exists, in saved order. Any exception, including a missing or unreadable file,
 * yields status 0. onPostExecute reports a failure and then, if the CameraFragment behind
 * fragmentRef is still alive, calls startTransfer whether or not loading succeeded.
 */
package app.camera.ui;

import android.util.Pair;

import app.camera.ClearObjectsEvent;
import app.camera.ObjectInfoFlags;
import org.greenrobot.eventbus.EventBus;
import app.camera.tasks.CameraUtils;
import logging.DebugLog;
import app.drawing.UiTask;
import buffers.LiveViewBuffer;
import app.ratings.RatingEntry;
import app.ratings.RatingStore;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public final class SessionLoader extends UiTask {

    /**
     * Must be set before the task finishes, since onPostExecute calls get() on it without a null
     * check; being weak, it does not keep the fragment reachable.
     */
    public WeakReference fragmentRef;

    @Override
    public final Object doInBackground(Object[] params) {
        // Set when loading starts; nothing in this class sets it back.
        CameraFragment.sessionState = 1;

        try (FileInputStream fileInputStream = new FileInputStream(new File(CRApplication.instance.getCacheDir() + "/sessionIds.bin"))) {
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);

            // Sony and Fuji sessions are stored as file names, other cameras as object handles
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                ArrayList savedNames = (ArrayList) objectInputStream.readObject();
                // Saved names missing from this listing are skipped and get no event.
                ArrayList sdCardFilenames = CameraUtils.getSdCardFilenames();
                EventBus.getDefault().post(new ClearObjectsEvent());
                Iterator it = savedNames.iterator();

                while (it.hasNext()) {
                    String fileName = (String) it.next();
                    if (sdCardFilenames.contains(fileName)) {
                        PtpObjectInfoStruct ptpObjectInfoStruct = new PtpObjectInfoStruct();
                        // A name-based entry has no handle, so the id is -1 and the name bytes are
                        // copied into the struct instead.
                        ptpObjectInfoStruct.objectId = -1;

                        byte[] bytes = fileName.getBytes(Charset.forName("UTF-8"));
                        // A name whose UTF-8 bytes exceed the fileName array makes arraycopy
                        // throw, and the catch below turns the whole load into status 0.
                        System.arraycopy(bytes, 0, ptpObjectInfoStruct.fileName, 0, bytes.length);
                        ptpObjectInfoStruct.fileNameLength = (short) bytes.length;

                        PtpObjectInfoStruct.ByReference byReference = new PtpObjectInfoStruct.ByReference();
                        // A cache hit is posted with flags false, false; otherwise a new entry is
                        // built from the name, given any stored rating, added to the cache and
                        // posted with false, true.
                        if (PtpLibrary.INSTANCE.PtpCache_GetObjectInfo(ptpObjectInfoStruct, byReference) > 0) {
                            EventBus.getDefault().post(new ObjectInfoFlags(new ObjectInfo(byReference), false, false));
                        } else {
                            ObjectInfo objectInfo = new ObjectInfo(fileName);
                            RatingEntry entry = RatingStore.instance.findRating(objectInfo);
                            if (entry != null) {
                                objectInfo.getStruct().rating = entry.rating;
                            }
                            PtpLibrary.INSTANCE.PtpCache_AddObjectInfoToCache(objectInfo.getStruct());
                            EventBus.getDefault().post(new ObjectInfoFlags(objectInfo, false, true));
                        }
                    }
                }
            } else {
                ArrayList objectHandles = (ArrayList) objectInputStream.readObject();
                LiveViewBuffer handlesRef = new LiveViewBuffer();
                IntBuffer countBuffer = IntBuffer.allocate(1);
                int result = PtpLibrary.INSTANCE.PtpGenericInterface_GetObjectHandles2(handlesRef, countBuffer);
                // If listing the camera's handles fails, status 0 is returned before any
                // ClearObjectsEvent, so the current list stays as it is.
                if (result != PtpLibrary.PTP_Response_OK) {
                    return new Pair((short) 0, null);
                }

                EventBus.getDefault().post(new ClearObjectsEvent());
                int count = countBuffer.get();
                int[] objectIDs = handlesRef.getValue().getIntArray(0L, count);
                ArrayList cameraHandles = new ArrayList();

                // The camera's handles are copied in reverse order, but this list is only used
                // with contains, so events follow the saved order; each contains is a linear scan.
                for (int index = objectIDs.length - 1; index >= 0; index--) {
                    cameraHandles.add(objectIDs[index]);
                }

                Iterator iterator = objectHandles.iterator();
                while (iterator.hasNext()) {
                    Integer num = (Integer) iterator.next();
                    if (cameraHandles.contains(num)) {
                        DebugLog.log(num);
                        PtpObjectInfoStruct ptpObjectInfoStruct2 = new PtpObjectInfoStruct();
                        ptpObjectInfoStruct2.objectId = num;

                        PtpObjectInfoStruct.ByReference byReference2 = new PtpObjectInfoStruct.ByReference();
                        // Handles the cache cannot resolve are skipped without an event.
                        if (PtpLibrary.INSTANCE.PtpCache_GetObjectInfo(ptpObjectInfoStruct2, byReference2) > 0) {
                            EventBus.getDefault().post(new ObjectInfoFlags(new ObjectInfo(byReference2), false, true));
                        }
                    }
                }
            }
            return new Pair(PtpLibrary.PTP_Response_OK, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair((short) 0, null);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        dispatchPending();
        if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to load session.");
        }
        CameraFragment cameraFragment = (CameraFragment) this.fragmentRef.get();
        if (cameraFragment != null) {
            boolean restartPending = CameraFragment.restartPending;
            // Runs even after a failed load.
            cameraFragment.startTransfer();
        }
    }
}
