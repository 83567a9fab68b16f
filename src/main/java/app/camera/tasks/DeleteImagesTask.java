package app.camera.tasks;

import android.app.Activity;
import android.graphics.PointF;
import android.util.Pair;

import app.camera.ui.DialogClickListener;
import app.camera.ui.HdrFragment;
import app.drawing.UiTask;
import app.preferences.SystemPreferenceHandler;
import app.ratings.ClearRatingsListener;
import app.ratings.RatingEntry;
import app.ratings.RatingStore;
import app.share.ProgressForwarder;
import buffers.LiveViewBuffer;
import connection.ArgUtils;
import events.ConnectionStateEvent;
import logging.DebugLog;
import settings.AppSettings;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.EOS_ExtendedInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.jalvebex.jalvebex2.ratings.RatingsListFragment;
import com.sun.jna.Pointer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.greenrobot.eventbus.EventBus;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One task class for several background jobs (R8 merged them); type picks the job:
 * 0 firmware update, 1 delete a list of images, 2 touch focus, 3 card contents listing,
 * 5 HDR preparation, 6 drive mode change, 7 apply a camera preset, 8 firmware check,
 * 9 clear ratings, 10 FTP upload of one file.
 */
public final class DeleteImagesTask extends UiTask {

    public final int type;
    public final Object target;

    public DeleteImagesTask(int type, FirmwareUploadTask firmwareUploadTask) {
        this.type = type;
        this.target = firmwareUploadTask;
    }

    public DeleteImagesTask(int type, CardContentsFragment cardContentsFragment) {
        this.type = type;
        this.target = cardContentsFragment;
    }

    public DeleteImagesTask(int type, HdrFragment hdrFragment) {
        this.type = type;
        this.target = hdrFragment;
    }

    public DeleteImagesTask(int type, DialogClickListener dialogClickListener) {
        this.type = type;
        this.target = dialogClickListener;
    }

    public DeleteImagesTask(int type, SystemPreferenceHandler systemPreferenceHandler) {
        this.type = type;
        this.target = systemPreferenceHandler;
    }

    public DeleteImagesTask(int type, ClearRatingsListener clearRatingsListener) {
        this.type = type;
        this.target = clearRatingsListener;
    }

    public DeleteImagesTask(List images) {
        this.type = 1;
        this.target = images;
    }

    public DeleteImagesTask(String path, int type) {
        this.type = type;
        this.target = path;
    }

    public DeleteImagesTask(PointF point, int type) {
        this.type = type;
        this.target = point;
    }

    public DeleteImagesTask(Hashtable preset, int type) {
        this.type = type;
        this.target = preset;
    }

    /** Accessor for publishProgress, used by the FTP progress forwarder. */
    public static void publish(DeleteImagesTask task, Integer[] values) {
        task.publishProgress((Object[]) values);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.type) {
            case 0:
                return waitForFirmwareUpdate();
            case 1:
                return deleteImages();
            case 2:
                return touchFocus();
            case 3:
                return loadCardContents();
            case 5:
                return prepareHdr();
            case 6:
                return changeDriveMode();
            case 7:
                return applyPreset();
            case 8:
                return checkFirmware();
            case 9:
                return clearRatings();
            case 10:
                return new Pair<>(perform(true) ? PtpLibrary.PTP_Response_OK : (short) 0, null);
            default:
                return null;
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        switch (this.type) {
            case 10:
                postStatus(((Integer) values[0]).intValue());
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        dispatchPending();
        switch (this.type) {
            case 0:
                afterFirmwareUpdate(obj);
                return;
            case 1:
                afterDeleteImages(obj);
                return;
            case 2:
                afterTouchFocus(obj);
                return;
            case 3:
                afterLoadCardContents(obj);
                return;
            case 5:
                afterPrepareHdr(obj);
                return;
            case 6:
                afterChangeDriveMode(obj);
                return;
            case 7:
                afterApplyPreset(obj);
                return;
            case 8:
                afterCheckFirmware(obj);
                return;
            case 9:
                afterClearRatings(obj);
                return;
            case 10:
                afterUpload(obj);
                return;
            default:
                return;
        }
    }

    // ---- type 0: firmware update, after FirmwareUploadTask sent the file ----
    // The JalveBex installs the firmware and restarts, which ends the server connection.
    private Object waitForFirmwareUpdate() {
        for (int seconds = 0; seconds < 120; seconds++) {
            if (!ArgUtils.isConnected()) {
                return new Pair<>(PtpLibrary.PTP_Response_OK, null);
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                break;
            }
        }
        return new Pair<>((short) 0, null);
    }

    // Code 4 closes the camera and settings screens; the connection screen then asks the user to
    // wait for the JalveBex to finish turning on.
    private void afterFirmwareUpdate(Object obj) {
        Pair pair = (Pair) obj;
        PtpLibrary.INSTANCE.CloseServerConnection();
        if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("The JalveBex did not restart to finish the firmware update.", (short) 0);
            return;
        }
        EventBus.getDefault().postSticky(new ConnectionStateEvent(4));
    }

    // ---- type 8: firmware check (Preferences > System) ----
    // Connects to the JalveBex when needed and reads its firmware version afresh.
    private Object checkFirmware() {
        if (!ArgUtils.isConnected() && !ArgUtils.connect(com.jalvebex.jalvebex2.CRApplication.instance)) {
            return new Pair<>((short) -1111, null);
        }
        int version = CameraUtils.getHardwareVersion(true);
        return new Pair<>(version != 0 ? PtpLibrary.PTP_Response_OK : (short) 0, version);
    }

    private void afterCheckFirmware(Object obj) {
        Pair pair = (Pair) obj;
        short result = ((Short) pair.first).shortValue();
        if (result == -1111) {
            CameraUtils.showError("Could not connect to the JalveBex to check its firmware.", (short) 0);
        } else if (result != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to read the JalveBex firmware version.", (short) 0);
        } else if (CameraUtils.isFirmwareUpdateAvailable()) {
            SystemPreferenceHandler handler = (SystemPreferenceHandler) this.target;
            if (handler.fragment.getActivity() != null) {
                CameraUtils.showFirmwareUpdateDialog(handler.fragment.getActivity());
            }
        } else {
            CameraUtils.logTaggedMessage("Firmware", "The JalveBex firmware (version " + pair.second + ") is up to date.");
        }
    }

    // ---- type 1: delete a list of images ----
    private Object deleteImages() {
        for (ObjectInfo objectInfo : (List<ObjectInfo>) this.target) {
            setText("Deleting " + objectInfo.getName() + "...");
            // The removal reaches the grids through ObjectInfoHolderY (camera event or SD delete).
            short response = CameraUtils.deleteObject(objectInfo);
            if (response != PtpLibrary.PTP_Response_OK) {
                return new Pair<>(response, objectInfo.getName());
            }
        }
        return new Pair<>(PtpLibrary.PTP_Response_OK, null);
    }

    private void afterDeleteImages(Object obj) {
        Pair pair = (Pair) obj;
        if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to delete image " + pair.second + ".", (Short) pair.first);
        }
    }

    // ---- type 2: touch focus (a tap on the live view, CameraFragment) ----
    // Moves the focus point to the tapped spot (fractions 0..1 of the image) and focuses there.
    private Object touchFocus() {
        PointF point = (PointF) this.target;
        CameraUtils.acquireLock();
        try {
            short response = PtpLibrary.INSTANCE.PtpGenericInterface_SetLiveViewPosition(point.x, point.y);
            if (response == PtpLibrary.PTP_Response_OK) {
                response = PtpLibrary.INSTANCE.PtpGenericInterface_Focus();
            }
            return new Pair<>(response, null);
        } finally {
            CameraUtils.releaseLock();
        }
    }

    private void afterTouchFocus(Object obj) {
        Pair pair = (Pair) obj;
        if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to set focus.", (Short) pair.first);
        }
    }

    // ---- type 3: card contents listing ----
    // Fills the list the refresh pass (i_2 case 19) works through for the fragment's media type:
    // SD card names, Canon extended infos, or object handles. The phone cache needs no list.
    private Object loadCardContents() {
        CardContentsFragment fragment = (CardContentsFragment) this.target;
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        ArrayList list = new ArrayList();
        switch (fragment.mediaType) {
            case 1:
                return new Pair<>(PtpLibrary.PTP_Response_OK, list);
            case 3: {
                ArrayList<String> names = CameraUtils.getSdCardFilenames();
                // A failure has shown its own error; the grid stays empty.
                if (names != null) {
                    list.addAll(names);
                }
                return new Pair<>(PtpLibrary.PTP_Response_OK, list);
            }
            case 2: {
                LiveViewBuffer buffer = new LiveViewBuffer();
                IntBuffer count = IntBuffer.allocate(1);
                short response;
                CameraUtils.acquireLock();
                try {
                    if (ptpLibrary.PtpGenericInterface_IsCanon() > 0) {
                        // An array of count EOS_ExtendedInfo structs, all storages.
                        response = ptpLibrary.PtpEosInterface_GetAllObjectsInfo(buffer, count, (byte) 1, -1);
                        if (response == PtpLibrary.PTP_Response_OK && count.get(0) > 0) {
                            Pointer pointer = buffer.getValue();
                            int size = new EOS_ExtendedInfoStruct().size();
                            for (int i = 0; i < count.get(0); i++) {
                                EOS_ExtendedInfoStruct info = new EOS_ExtendedInfoStruct(pointer.share((long) i * size));
                                info.read();
                                if (passesFilter(CameraUtils.bytesToString(info.fileName))) {
                                    list.add(info);
                                }
                            }
                        }
                    } else {
                        // Every object of every storage, as an array of count handles.
                        response = ptpLibrary.PtpGenericInterface_GetObjectHandles(-1, (short) 0, (short) 0, buffer, count);
                        if (response == PtpLibrary.PTP_Response_OK && count.get(0) > 0) {
                            for (int handle : buffer.getValue().getIntArray(0, count.get(0))) {
                                // The filter needs the file name, which only the object info holds.
                                com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct.ByReference objectInfo = new com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct.ByReference();
                                objectInfo.objectId = handle;
                                if (ptpLibrary.Native_GetObjectInfo(objectInfo, (byte) 0) != PtpLibrary.PTP_Response_OK || passesFilter(CameraUtils.bytesToString(objectInfo.fileName))) {
                                    list.add(Integer.valueOf(handle));
                                }
                            }
                        }
                    }
                } finally {
                    CameraUtils.releaseLock();
                }
                return new Pair<>(response, list);
            }
            default:
                return new Pair<>(PtpLibrary.PTP_Response_OK, list);
        }
    }

    // The All/JPG/RAW/Video filter of the card contents menu, for the camera card (the box SD and
    // phone cache passes test it themselves): any other filter value lets every name through.
    private static boolean passesFilter(String name) {
        String filter = AppSettings.getFileFilter();
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        return !(filter.equalsIgnoreCase("RAW") && ptpLibrary.PtpGenericInterface_IsRawFileName(name) == 0
                || filter.equalsIgnoreCase("JPG") && ptpLibrary.PtpGenericInterface_IsJpgFileName(name) == 0
                || filter.equalsIgnoreCase("Video") && ptpLibrary.PtpGenericInterface_IsVideoFileName(name) == 0);
    }

    private void afterLoadCardContents(Object obj) {
        Pair pair = (Pair) obj;
        CardContentsFragment fragment = (CardContentsFragment) this.target;
        fragment.loading = false;
        if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            CameraUtils.showError("Failed to get card contents.", (Short) pair.first);
            return;
        }
        ArrayList list = (ArrayList) pair.second;
        switch (fragment.mediaType) {
            case 1:
                // The cache walk starts again from its first entry.
                fragment.cacheObject = null;
                fragment.ready = false;
                break;
            case 3:
                fragment.thumbnails = list;
                break;
            case 2:
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0) {
                    fragment.selectedItems = list;
                } else {
                    fragment.imageInfos = list;
                }
                break;
            default:
                return;
        }
        fragment.startRefreshThread();
    }

    // ---- type 9: delete the selected ratings ----
    // Each rating is set to 0, which removes it here and resets it on the camera where possible.
    private Object clearRatings() {
        RatingsListFragment fragment = ((ClearRatingsListener) this.target).listFragment;
        int failed = 0;
        for (RatingEntry entry : new ArrayList<RatingEntry>(fragment.selectedRatings)) {
            RatingEntry cleared = new RatingEntry(entry.info);
            cleared.rating = 0;
            if (!RatingStore.instance.applyRating(cleared)) {
                failed++;
            }
        }
        return new Pair<>(failed == 0 ? PtpLibrary.PTP_Response_OK : (short) 0, null);
    }

    private void afterClearRatings(Object obj) {
        RatingsListFragment fragment = ((ClearRatingsListener) this.target).listFragment;
        fragment.selectedRatings.clear();
        ArrayList<RatingEntry> ratings;
        synchronized (RatingStore.instance.lock) {
            ratings = new ArrayList<RatingEntry>(RatingStore.instance.ratings);
        }
        Collections.reverse(ratings);
        fragment.ratings = ratings;
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    // ---- type 10: FTP upload of one file ----
    // Server, port, user, password and passive mode come from Preferences > Transfer.
    public final boolean perform(boolean reportProgress) {
        File file = new File((String) this.target);
        FTPClient ftpClient = new FTPClient();
        try {
            ftpClient.connect(AppSettings.getFtpServer(), AppSettings.getFtpPort());
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                DebugLog.error(ftpClient.getReplyCode());
                return false;
            }
            if (!ftpClient.login(AppSettings.getFtpUsername(), AppSettings.getFtpPassword())) {
                DebugLog.error(ftpClient.getReplyCode());
                return false;
            }
            if (AppSettings.isFtpPassive()) {
                ftpClient.enterLocalPassiveMode();
            }
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (reportProgress) {
                ftpClient.setCopyStreamListener(new ProgressForwarder(this));
            }
            boolean stored;
            InputStream inputStream = new FileInputStream(file);
            try {
                stored = ftpClient.storeFile(file.getName(), inputStream);
            } finally {
                inputStream.close();
            }
            ftpClient.logout();
            return stored;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void afterUpload(Object obj) {
        Pair pair = (Pair) obj;
        if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
            CameraUtils.logMessage("Image transferred to FTP server.");
        } else {
            CameraUtils.showError("Failed to transfer image to FTP server.", (short) 0);
        }
    }

    // ---- type 5: HDR preparation (auto-owned) ----
    // The camera's own exposure bracketing would multiply the HDR shots, so it is switched off
    // first; HDR then starts again from the top of its checks.
    private Object prepareHdr() {
        short result = PtpLibrary.INSTANCE.PtpGenericInterface_TurnOffBracketing();
        if (result != PtpLibrary.PTP_Response_OK) {
            DebugLog.error(result);
            CameraUtils.showError("Failed to turn off exposure bracketing.", result);
        }
        return new Pair<>(result, null);
    }

    private void afterPrepareHdr(Object obj) {
        if ((Short) ((Pair) obj).first == PtpLibrary.PTP_Response_OK) {
            ((HdrFragment) this.target).startHdrCapture();
        }
    }

    // ---- type 6: time-lapse drive mode change (auto-owned) ----
    // The user agreed to change drive mode / burst count so one trigger gives one image.
    private Object changeDriveMode() {
        short result = PtpLibrary.INSTANCE.PtpGenericInterface_MitigateDoubleShoot();
        if (result != PtpLibrary.PTP_Response_OK) {
            DebugLog.error(result);
            CameraUtils.showError("Failed to mitigate double shoot.", result);
        }
        return new Pair<>(result, null);
    }

    private void afterChangeDriveMode(Object obj) {
        if ((Short) ((Pair) obj).first == PtpLibrary.PTP_Response_OK) {
            app.camera.ui.TimerFragment owner = ((DialogClickListener) this.target).owner;
            owner.ignoreDriveMode = true;
            owner.showSummaryDialog();
        }
    }

    // ---- type 7: apply a camera preset (auto-owned) ----
    // The preset maps property codes to values. The exposure mode goes first, because it decides
    // which of the other properties the camera lets us write.
    private Object applyPreset() {
        Hashtable preset = (Hashtable) this.target;
        Integer modeCode = PtpLibrary.INSTANCE.PtpGetAutoExposurePropertyCode();
        boolean ok = true;
        if (preset.containsKey(modeCode)) {
            ok = CameraUtils.setPropertyValue(modeCode, (Integer) preset.get(modeCode), false).first;
        }
        for (Object key : Collections.list(preset.keys())) {
            if (modeCode.equals(key)) {
                continue;
            }
            Integer code = (Integer) key;
            Integer value = (Integer) preset.get(key);
            if (!CameraUtils.setPropertyValue(code, value, false).first) {
                ok = false;
            }
        }
        return new Pair<>(ok ? PtpLibrary.PTP_Response_OK : (short) 0, null);
    }

    private void afterApplyPreset(Object obj) {
        if ((Short) ((Pair) obj).first == PtpLibrary.PTP_Response_OK) {
            CameraUtils.logMessage("Camera settings applied.");
        }
    }
}
