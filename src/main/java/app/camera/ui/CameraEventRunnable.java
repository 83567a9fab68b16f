/*
 * Background runnable for CameraFragment whose action picks one of two jobs. Action 0 waits half a
 * second and then logs a warning about the live view selector. Any other action drains the
 * fragment's pendingEvents list, reading and removing entries under pendingLock but calling
 * onEvent outside it, so other threads can add events while one is handled.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.gui.CameraFragment;

import app.camera.ObjectInfoFlags;
import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public final class CameraEventRunnable
implements Runnable {
    public final int action;
    public final CameraFragment fragment;

    public CameraEventRunnable(CameraFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0: {
                try {
                    // An interrupt or other exception just cuts the wait short, and the warning is
                    // still logged.
                    Thread.sleep(500L);
                }
                catch (Exception e) {
                }
                CameraUtils.logTaggedMessage("Warning", "Please set the live view selector on the camera to stills. Certain controls will not work if it is set to video.");
                break;
            }
            default: {
                int count;
                Object object;
                do {
                    Object object2 = this.fragment.pendingLock;
                    synchronized (object2) {
                        count = this.fragment.pendingEvents.size();
                        // The loop ends only here, once the list is found empty.
                        if (count <= 0) {
                            return;
                        }
                        // The head is only read, not removed, so it stays listed while onEvent
                        // runs; it is removed by identity afterwards.
                        object = this.fragment.pendingEvents.get(0);
                    }
                    DebugLog.logObject(((ObjectInfoFlags)object).info.getName(), ((ObjectInfoFlags)object).info.objectId);
                    this.fragment.onEvent((ObjectInfoFlags)object);
                    object2 = this.fragment.pendingLock;
                    synchronized (object2) {
                        this.fragment.pendingEvents.remove(object);
                    }
                } while (true);
            }
        }
    }
}
