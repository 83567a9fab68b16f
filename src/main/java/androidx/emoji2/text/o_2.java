package androidx.emoji2.text;

import android.content.Context;
import android.net.nsd.NsdManager;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.BulbModeMonitor;

import java.io.ByteArrayInputStream;
import java.nio.IntBuffer;

import app.camera.StreamWithLength;
import app.camera.tasks.CameraUtils;
import buffers.LiveViewBuffer;
import logging.DebugLog;
import org.greenrobot.eventbus.EventBus;
import settings.AppSettings;

import app.camera.tasks.ServiceDiscoveryListener;
import app.camera.tasks.ServiceResolveListener;
import connection.ArgUtils;

/**
 * Runnable whose id selects the job it runs.
 */
public final class o_2 implements Runnable {
    public final int id;

    public o_2(int id) {
        this.id = id;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 3: {
                // Live view / movie frame loop (CameraFragment.startCaptureThread): until
                // stopCaptureThread sets cancelWorker, read one frame at a time (Fuji through the
                // box's buffer) and post it as StreamWithLength; ImageFragment draws it.
                while (!CameraFragment.cancelWorker) {
                    LiveViewBuffer frame = new LiveViewBuffer();
                    IntBuffer frameLength = IntBuffer.allocate(1);
                    int code;
                    CameraUtils.acquireLock();
                    try {
                        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                            // Same flag byte as ModeToggleTask uses for the first frame.
                            boolean flip = AppSettings.isAdvancedModeEnabled() && AppSettings.isFujiLiveViewOptionEnabled();
                            code = PtpLibrary.INSTANCE.Comms_GetLiveViewBuffer(frame, frameLength, flip ? (byte) -95 : 0);
                        } else {
                            code = PtpLibrary.INSTANCE.PtpGenericInterface_GetLiveViewImage(frame, frameLength);
                        }
                    } finally {
                        CameraUtils.releaseLock();
                    }
                    int length = frameLength.get(0);
                    if (code == PtpLibrary.PTP_Response_OK && length > 0 && frame.getValue() != null) {
                        byte[] data = frame.getValue().getByteArray(0L, length);
                        EventBus.getDefault().post(new StreamWithLength(new ByteArrayInputStream(data), length));
                    } else {
                        // Busy (8217) or no frame yet: try again shortly.
                        DebugLog.debug(code);
                    }
                    // Leaves the camera lock free for other commands between frames.
                    try {
                        Thread.sleep(40L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
            case 4:
                // The bulb-mode watcher (CameraFragment.onStart): it follows the exposure mode and
                // shutter speed events from now on; its flags start from the camera's state.
                BulbModeMonitor.instance = new BulbModeMonitor(0);
                BulbModeMonitor.postModeChange();
                return;
            case 5: {
                // Look for the JalveBex on the network; the resolve listener stores its address
                // in ArgUtils and releases ArgUtils.resolvedSemaphore.
                Context context = CRApplication.instance.getApplicationContext();
                ArgUtils.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
                ArgUtils.resolveListener = new ServiceResolveListener();
                ServiceDiscoveryListener discoveryListener = new ServiceDiscoveryListener();
                ArgUtils.listener = discoveryListener;
                ArgUtils.nsdManager.discoverServices("_jalvebex._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
                return;
            }
            default:
                return;
        }
    }
}
