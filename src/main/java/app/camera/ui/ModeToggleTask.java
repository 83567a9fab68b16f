/*
 * Switches one camera setting on or off over PTP, with mode picking which. 0 is the skip-Fuji-RAWs
 * flag, 1 focus mode, 2 live view, 3 mirror-up, 4 movie mode, 5 movie recording and 6 host mode;
 * any other value prepares client mode. runCommand does the camera work and returns the reply
 * status as the first item of a Pair. applyResult then updates CRApplication.instance.mode, starts
 * or stops the capture thread, posts state events and shows errors. doInBackground and
 * onPostExecute call these two in that order.
 */
package app.camera.ui;

import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import java.nio.IntBuffer;

import app.camera.FocusStatus;
import app.camera.IntHolder;
import app.camera.ModeChangedEvent;
import app.camera.MovieModeChangedEvent;
import buffers.LiveViewBuffer;
import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import logging.DebugLog;
import settings.AppSettings;
import org.greenrobot.eventbus.EventBus;

public final class ModeToggleTask
extends UiTask {
    public final boolean enable;
    /**
     * Picks the branch in both runCommand and applyResult, so the two switches must keep the same
     * numbering.
     */
    public int mode;

    public final Pair runCommand() {
        // Returned only on the path for modes outside 0 to 6, and stays OK unless a camera in host
        // mode has to be switched back.
        short result = PtpLibrary.PTP_Response_OK;
        switch (this.mode) {
            case 0: {
                // enable true sends 0 and false sends 1, so the byte sent is the inverse of
                // enable.
                Short skipRaws = PtpLibrary.INSTANCE.Comms_SetSkipFujiRaws((byte)(this.enable ? 0 : 1));
                return new Pair<Short, String>(skipRaws, null);
            }
            case 1: {
                // The same inversion: enable true passes 0.
                Short mode = PtpLibrary.INSTANCE.PtpGenericInterface_SetFocusMode(this.enable ? 0 : 1);
                return new Pair<Short, String>(mode, null);
            }
            case 2: {
                short toggleLiveViewCode;
                if (this.enable) {
                    // The lock is taken here or in the else branch and released once after both,
                    // so each branch must acquire it exactly once.
                    CameraUtils.acquireLock();
                    toggleLiveViewCode = PtpLibrary.INSTANCE.PtpGenericInterface_ToggleLiveView(1);
                    // On 8217 one live view frame is read; if that read returns OK the status
                    // becomes OK, and otherwise 8217 is returned.
                    if (toggleLiveViewCode == 8217) {
                        LiveViewBuffer buffer = new LiveViewBuffer();
                        IntBuffer bufferSize = IntBuffer.allocate(1);
                        int imageCode;
                        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                            // In advanced mode with the Fuji live view option on, -95 is passed as
                            // the last argument instead of 0.
                            boolean flip = AppSettings.isAdvancedModeEnabled() && AppSettings.isFujiLiveViewOptionEnabled() ? true : false;
                            imageCode = PtpLibrary.INSTANCE.Comms_GetLiveViewBuffer(buffer, bufferSize, flip ? (byte)-95 : 0);
                        } else {
                            imageCode = PtpLibrary.INSTANCE.PtpGenericInterface_GetLiveViewImage(buffer, bufferSize);
                        }
                        // A busy reply still counts as success once a live view frame can be read
                        if (imageCode == PtpLibrary.PTP_Response_OK) {
                            toggleLiveViewCode = PtpLibrary.PTP_Response_OK;
                        }
                    }
                } else {
                    // The capture thread is stopped before the lock is taken and live view is
                    // turned off.
                    CameraFragment.stopCaptureThread();
                    CameraUtils.acquireLock();
                    toggleLiveViewCode = PtpLibrary.INSTANCE.PtpGenericInterface_ToggleLiveView(0);
                }
                CameraUtils.releaseLock();
                Short toggleLiveView = toggleLiveViewCode;
                return new Pair<Short, String>(toggleLiveView, null);
            }
            case 3: {
                Short toggleMirrorUp = PtpLibrary.INSTANCE.PtpEosInterface_ToggleMirrorUpMode((byte)(this.enable ? 1 : 0), (byte)1);
                return new Pair<Short, String>(toggleMirrorUp, null);
            }
            case 4: {
                short result2;
                if (this.enable) {
                    CameraUtils.acquireLock();
                    result2 = PtpLibrary.INSTANCE.PtpGenericInterface_StartMovieMode();
                    // The same 8217 handling as live view: a frame read that returns OK turns the
                    // status into OK.
                    if (result2 == 8217) {
                        LiveViewBuffer buffer = new LiveViewBuffer();
                        IntBuffer bufferSize = IntBuffer.allocate(1);
                        int imageCode;
                        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                            boolean flip = AppSettings.isAdvancedModeEnabled() && AppSettings.isFujiLiveViewOptionEnabled() ? true : false;
                            imageCode = PtpLibrary.INSTANCE.Comms_GetLiveViewBuffer(buffer, bufferSize, flip ? (byte)-95 : 0);
                        } else {
                            imageCode = PtpLibrary.INSTANCE.PtpGenericInterface_GetLiveViewImage(buffer, bufferSize);
                        }
                        if (imageCode == PtpLibrary.PTP_Response_OK) {
                            result2 = PtpLibrary.PTP_Response_OK;
                        }
                    }
                } else {
                    // As with live view, capture stops before the lock is taken and movie mode is
                    // stopped.
                    CameraFragment.stopCaptureThread();
                    CameraUtils.acquireLock();
                    result2 = PtpLibrary.INSTANCE.PtpGenericInterface_StopMovieMode();
                }
                CameraUtils.releaseLock();
                Short movie = result2;
                return new Pair<Short, String>(movie, null);
            }
            case 5: {
                short result2;
                // Unlike modes 2 and 4, the lock is taken before the branch, around both start and
                // stop.
                CameraUtils.acquireLock();
                if (this.enable) {
                    result2 = PtpLibrary.INSTANCE.PtpGenericInterface_StartRecordMovie();
                } else {
                    result2 = PtpLibrary.INSTANCE.PtpGenericInterface_StopRecordMovie();
                }
                CameraUtils.releaseLock();
                Short recordMovie = result2;
                return new Pair<Short, String>(recordMovie, null);
            }
            case 6: {
                // The host mode reply is returned as is; applyResult's mode 6 branch reports any
                // failure.
                Short mode = CameraUtils.setHostMode(this.enable);
                return new Pair<Short, String>(mode, null);
            }
        }
        // Reached only for mode values outside 0 to 6, and only enabling does camera work.
        if (this.enable) {
            // With no connection, client mode is switched off and -1 is returned, which
            // applyResult's default branch reports.
            if (!CameraUtils.waitForConnection()) {
                AppSettings.setClientMode(false);
                Short failure = -1;
                return new Pair<Short, String>(failure, null);
            }
            // A Nikon or Fuji camera currently in host mode gets setHostMode(false) and that
            // reply; any other camera leaves result OK.
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0 && PtpLibrary.INSTANCE.PtpNikonInterface_IsHostMode() > 0) {
                    result = CameraUtils.setHostMode(false);
                } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0 && PtpLibrary.INSTANCE.PtpFujiInterface_IsHost() > 0) {
                    result = CameraUtils.setHostMode(false);
                }
            }
        }
        Short status = result;
        return new Pair<Short, String>(status, null);
    }

    @Override
    public final Object doInBackground(Object... params) {
        return this.runCommand();
    }

    @Override
    public final void onPostExecute(Object object) {
        this.applyResult((Pair)object);
    }

    /**
     * Every branch calls dispatchPending first and then acts on result.first; result.second is
     * never read.
     */
    public final void applyResult(Pair result) {
        switch (this.mode) {
            case 0: {
                this.dispatchPending();
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) break;
                CameraUtils.showError("Failed to set skip Fuji RAWs flag.", (Short)result.first);
                break;
            }
            case 1: {
                this.dispatchPending();
                if (((Short)result.first).shortValue() != PtpLibrary.PTP_Response_OK) {
                    DebugLog.logFailure(result.first);
                    CameraUtils.showError("Failed to set focus mode:", (Short)result.first);
                }
                // Posted sticky on both success and failure, so subscribers that register later
                // still receive it.
                EventBus.getDefault().postSticky(new FocusStatus());
                break;
            }
            case 2: {
                this.dispatchPending();
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) {
                    if (this.enable) {
                        // CRApplication.instance.mode ends as 2 with live view on, 3 with movie
                        // mode on or recording stopped, 4 while recording, and 1 once live view or
                        // movie mode is off.
                        CRApplication.instance.mode = 2;
                        CameraFragment.startCaptureThread();
                    } else {
                        CRApplication.instance.mode = 1;
                        CameraFragment.stopCaptureThread();
                    }
                    EventBus.getDefault().post(new ModeChangedEvent(this.enable));
                } else {
                    // On failure the event carries the opposite of enable, reporting the state as
                    // unchanged.
                    EventBus.getDefault().post(new ModeChangedEvent(this.enable ^ true));
                }
                // For reply -24572, the mirror-up message is shown only when property 20499 reads
                // as 32786. Otherwise nothing at all is shown for that code, not even the generic
                // failure.
                if (((Short)result.first).shortValue() == -24572) {
                    CRProperty capMode = CRProperty.readProperty(20499);
                    if (capMode == null || capMode.value != 32786) break;
                    DebugLog.logWarning();
                    CameraUtils.showError("Cannot start live view with capture mode set to mirror up.", (short)0);
                    break;
                }
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) break;
                DebugLog.logFailure(result.first);
                CameraUtils.showError("Start live view command failed.", (Short)result.first);
                break;
            }
            case 3: {
                this.dispatchPending();
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) break;
                CameraUtils.showError("Failed to toggle mirror up mode", (Short)result.first);
                break;
            }
            case 4: {
                this.dispatchPending();
                // Mirrors the live view branch, with mode 3 and MovieModeChangedEvent instead.
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) {
                    if (this.enable) {
                        CRApplication.instance.mode = 3;
                        CameraFragment.startCaptureThread();
                    } else {
                        CRApplication.instance.mode = 1;
                        CameraFragment.stopCaptureThread();
                    }
                    EventBus.getDefault().post(new MovieModeChangedEvent(this.enable));
                } else {
                    EventBus.getDefault().post(new MovieModeChangedEvent(this.enable ^ true));
                }
                // The same -24572 special case as live view, checked against the same property and
                // value.
                if (((Short)result.first).shortValue() == -24572) {
                    CRProperty capMode = CRProperty.readProperty(20499);
                    if (capMode == null || capMode.value != 32786) break;
                    DebugLog.logWarning();
                    CameraUtils.showError("Cannot start movie modeview with capture mode set to mirror up.", (short)0);
                    break;
                }
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) break;
                DebugLog.logFailure(result.first);
                CameraUtils.showError("Start movie mode command failed.", (Short)result.first);
                break;
            }
            case 5: {
                this.dispatchPending();
                // Mode values here assume movie mode is on: recording start sets 4 and posts
                // IntHolder(3), and stop sets 3 and posts IntHolder(2).
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) {
                    if (this.enable) {
                        CRApplication.instance.mode = 4;
                        EventBus.getDefault().post(new IntHolder(3));
                        break;
                    }
                    CRApplication.instance.mode = 3;
                    EventBus.getDefault().post(new IntHolder(2));
                    break;
                }
                // On failure the mode is left untouched and only the message differs between start
                // and stop.
                if (this.enable) {
                    DebugLog.logFailure(result.first);
                    CameraUtils.showError("Failed to start movie recording", (Short)result.first);
                    break;
                }
                DebugLog.logFailure(result.first);
                CameraUtils.showError("Failed to stop movie recording", (Short)result.first);
                break;
            }
            case 6: {
                this.dispatchPending();
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) break;
                DebugLog.logWarning();
                CameraUtils.showError("Failed to set connection mode.", (Short)result.first);
                break;
            }
            default: {
                this.dispatchPending();
                // -1 comes only from runCommand's failed wait for a connection. Both failure paths
                // here set client mode to the opposite of enable.
                if (((Short)result.first).shortValue() == -1) {
                    CameraUtils.showError("Failed to turn of live view / movie mode. To turn on client mode, live view and movie mode must be off.", (short)0);
                    AppSettings.setClientMode(this.enable ^ true);
                    break;
                }
                if (((Short)result.first).shortValue() == PtpLibrary.PTP_Response_OK) break;
                CameraUtils.showError("Failed to set connection mode to camera. To turn on client mode, connection mode must be set to camera.", (short)0);
                AppSettings.setClientMode(this.enable ^ true);
            }
        }
    }

    /**
     * Same as the (boolean, int) constructor, with the arguments in the other order.
     */
    public ModeToggleTask(int mode, boolean enable) {
        this.mode = mode;
        this.enable = enable;
    }

    public ModeToggleTask(boolean enable) {
        // Defaults mode to 3.
        this(enable, 3);
    }

    public ModeToggleTask(boolean enable, int mode) {
        super();
        this.mode = mode;
        this.enable = enable;
    }
}
