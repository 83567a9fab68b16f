/*
 * Runs one of several camera and SD-card commands picked by an integer action: the native call in
 * runCommand on the background side, then the matching branch of handleResult afterwards. Both
 * switches are keyed on the same field, so a given action value must mean the same command in
 * each. Results travel as a Pair whose first element is a Short status code and whose second is a
 * payload, used only for SD info. Some shutter and bulb actions release
 * CameraFragment.commandSemaphore once their result is handled. Any value without a case,
 * including negatives, falls through to formatting the SD card.
 */
package app.camera.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import androidx.activity.i_2;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.io.File;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;

import app.drawing.UiTask;
import app.camera.BulbModeEvent;
import app.camera.LiveViewOffEvent;
import events.SdCardStatusEvent;
import app.camera.tasks.CameraUtils;
import settings.AppSettings;
import androidx.preference.PreferenceManager;
import org.greenrobot.eventbus.EventBus;
import logging.DebugLog;

public final class CameraCommandTask2 extends UiTask {

  /**
   * Public and mutable. Changing it between doInBackground and onPostExecute would make
   * handleResult interpret the wrong command's result.
   */
  public int action;

  /**
   * With no argument the action is 12, which cancels the delay message and stops bulb mode if it
   * is active.
   */
  public CameraCommandTask2() {
    this(12);
  }

  public CameraCommandTask2(int action) {
    super();
    this.action = action;
  }

  // any action other than 9 is turned into 8
  public CameraCommandTask2(int action, int ignored) {
    this(action != 9 ? 8 : 9);
  }

  // 8193 (0x2001) is the PTP "OK" response code
  public final Pair runCommand() {
    // Every case returns a Pair with a Short first element. Cases 1 to 12 and default leave the
    // second element null.
    switch (this.action) {
      case 0:
        LongBuffer sdCardBytes = LongBuffer.allocate(1);
        LongBuffer sdCardSpace = LongBuffer.allocate(1);
        // sdCardSpace is the first argument and sdCardBytes the second. The pair is built as
        // (sdCardBytes, sdCardSpace), and handleResult reads it as (free, total).
        final short sdCardResult = PtpLibrary.INSTANCE
            .Comms_SD_GetInfo(sdCardSpace, sdCardBytes);
        return new Pair<>(sdCardResult, new Pair<>(sdCardBytes.get(0), sdCardSpace.get(0)));
      case 1:
        ShortBuffer buffer = ShortBuffer.allocate(1);
        short resultCode = PtpLibrary.INSTANCE.PtpFujiInterface_GetLensFocalLength(buffer);
        if (resultCode == PtpLibrary.PTP_Response_OK) {
          // get() reads slot 0 because the buffer's position was never moved. The value is stored
          // only when the call succeeded.
          CRApplication.setResultCode(buffer.get());
        }
        return new Pair<>(resultCode, null);
      case 2:
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_InitiateShutterRelease(), null);
      case 3:
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_InitiateImageCapture(), null);
      case 4:
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_StartHalfPress(), null);
      case 5:
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_ReleaseHalfPress(), null);
      case 6:
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_StartBulb(), null);
      case 7:
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_StopBulb(), null);
      case 8:
        // The lock covers both the stop-focus call and clearing resumeSuppressed, so both happen
        // as one step relative to other lock holders.
        CameraUtils.acquireLock();
        short code = PtpLibrary.INSTANCE.PtpGenericInterface_StopFocus();
        CameraFragment.resumeSuppressed = false;
        CameraUtils.releaseLock();
        return new Pair<>(code, null);
      case 9:
        final Context context = CRApplication.instance.getApplicationContext();
        // The preference is false when unset, so auto copy is off by default. The transfer string
        // preference below defaults to "".
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(context.getString(R.string.preference_auto_copy_images_to_sdcard_key), false);
        byte enabledFlag = (byte) (enabled ? 1 : 0);
        short resultSd = PtpLibrary.INSTANCE.Comms_SD_SetTransferFlag(enabledFlag,
            AppSettings.getTransferPath(),
            PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext())
                .getString(CRApplication.instance.getApplicationContext()
                    .getString(R.string.preference_sdcard_transfer_key), ""));
        if (enabledFlag == 1 && resultSd == PtpLibrary.PTP_Response_OK) {
          // we need to make sure there is an SD card inserted
          LongBuffer buffer1 = LongBuffer.allocate(1);
          LongBuffer empty = LongBuffer.allocate(1);
          short capacityResult = PtpLibrary.INSTANCE
              .Comms_SD_GetInfo(empty, buffer1);
          // Any one of these raises the error: a failed query, or a zero in either output slot.
          if (capacityResult != PtpLibrary.PTP_Response_OK || buffer1.get(0) == 0 || empty.get(0) == 0) {
            DebugLog.logFailure();
            CameraUtils.showError(
                "Auto copy to SD card requires an SD card in the JalveBex.", (short) 0);
          }
        }
        // The transfer-flag code is returned even when the SD check failed, so handleResult only
        // reports configuration failures and the missing-card message is shown only here.
        return new Pair<>(resultSd, null);
      case 10:
        // ready is set before the test shot is attempted. handleResult sets it back to false when
        // the shot fails.
        CRApplication.ready = true;
        return new Pair<>(PtpLibrary.INSTANCE.PtpGenericInterface_TakeTestShot(), null);
      case 11:
        return new Pair<>(PtpLibrary.INSTANCE.Comms_CancelDelayMessage(), null);
      case 12:
        code = PtpLibrary.INSTANCE.Comms_CancelDelayMessage();
        // StopBulb runs only when the cancel succeeded and the camera reports bulb mode. Its own
        // status is discarded, so the returned code is the cancel result alone.
        if (code == PtpLibrary.PTP_Response_OK && PtpLibrary.INSTANCE.PtpGenericInterface_IsBulbMode() > 0) {
          PtpLibrary.INSTANCE.PtpGenericInterface_StopBulb(); // stop bulb mode
        }
        return new Pair<>(code, null);
      case 13:
        // cleared becomes 1 only if no exception occurs. A null cache dir fails at requireNonNull
        // and a null listFiles fails in the loop, and both leave it at 0. Individual delete
        // failures are ignored.
        int cleared = 0;
        final File cacheDir = CameraUtils.getCacheDir(false);
        try {
          Objects.requireNonNull(cacheDir);
          if (cacheDir.exists()) {
            for (File file : (cacheDir.listFiles())) {
              file.delete();
            }
          }
          cleared = 1;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // The native cache wipe runs whether or not the directory cleanup succeeded.
        PtpLibrary.INSTANCE.PtpCache_WipeCacheMemory();
        // This is a 0/1 flag, not a PTP status. handleResult treats 0 as failure.
        return new Pair<>((short) cleared, null);
      default:
        // Reached for every action outside 0 to 13, so an unexpected value formats the SD card.
        return new Pair<>(PtpLibrary.INSTANCE.Comms_SD_Format(), null);
    }
  }

  @Override
  public final Object doInBackground(Object[] voids) {
    return runCommand();
  }

  /**
   * Every branch calls dispatchPending before inspecting the status. Branches 2, 3, 6 and 7
   * release one semaphore permit on every path, success or failure.
   */
  public final void handleResult(Pair result) {
    switch (this.action) {
      case 0: {
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Failed to get JalveBex SD Card info", (Short) result.first);
        } else {
          // The payload is (sdCardBytes, sdCardSpace) from runCommand. For example, a pair of
          // (1000, 4000) posts bytesFree 1000 and bytesTotal 4000.
          Pair<Long, Long> infoResult = (Pair<Long, Long>) result.second;
          long bytesTotal = infoResult.second;
          long bytesFree = infoResult.first;
          EventBus.getDefault().post(new SdCardStatusEvent(bytesFree, bytesTotal));
        }
        break;
      }
      case 1:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          CameraUtils.showError("Failed to get Fuji focal length.", (Short) result.first);
        }
        break;
      case 2:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Failed to stop image capture", (Short) result.first);
        }
        // release semaphore
        CameraFragment.commandSemaphore.release();
        break;
      case 3:
        this.dispatchPending();

        // On Nikon bodies the specific status -24568 is logged with a "busy" message rather than
        // shown as an error dialog. Other failures fall to the next branch.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0
            && ((Short) result.first) == -24568) {

          DebugLog.logErrorCode(result.first);
          CameraUtils.logTaggedMessage(null, "Camera busy. Please try again after image(s) has finished " +
              "writing to memory card.");
        } else if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Failed to capture image.", (Short) result.first);
        } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFocusAuto() > 0) {
          EventBus.getDefault().post(new LiveViewOffEvent());
        }
        // release semaphore
        CameraFragment.commandSemaphore.release();
        break;
      case 4:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Shutter 'half press' failed", (Short) result.first);
        }
        break;
      case 5:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Shutter 'half press' release failed", (Short) result.first);
        }
        break;
      case 6:
        this.dispatchPending();

        // restartPending follows the bulb start outcome: true on success and false on failure.
        if (((Short) result.first) == PtpLibrary.PTP_Response_OK) {
          EventBus.getDefault().post(new BulbModeEvent(true));
          CameraFragment.restartPending = true;
        } else {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Failed to start bulb capture:", (Short) result.first);
          CameraFragment.restartPending = false;
        }
        // release semaphore
        CameraFragment.commandSemaphore.release();
        break;
      case 7:
        this.dispatchPending();
        if (((Short) result.first) == PtpLibrary.PTP_Response_OK) {
          EventBus.getDefault().post(new BulbModeEvent(false));
          // After a successful stop, restartPending is cleared. A failed stop leaves it unchanged.
          CameraFragment.restartPending = false;
        } else {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Failed to stop bulb capture", (Short) result.first);
        }
        // release semaphore
        CameraFragment.commandSemaphore.release();
        break;
      case 8:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Stop focus failed", (Short) result.first);
        }
        break;
      case 9:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          CameraUtils.showError("Failed to configure JalveBex SD Card.",
              (Short) result.first);
        }
        break;
      case 10:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          CameraUtils.showError("Failed to take test configuration shot.",
              (Short) result.first);
          CRApplication.ready = false;
        }
        break;
      case 11:
        this.dispatchPending();
        DebugLog.logResultCode(result.first);
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logFailure();
          // The error is shown with status 0 instead of the returned code, which was already
          // logged by logResultCode.
          CameraUtils.showError("Failed to cancel HDR sequence.", (short) 0);
        } else {
          // On success the i_2 object built with code 25 and this task runs after 3000 ms.
          new Handler().postDelayed(new i_2(25, this), 3000);
        }
        break;
      case 12:
        this.dispatchPending();
        if (((Short) result.first) != PtpLibrary.PTP_Response_OK) {
          DebugLog.logErrorCode(result.first);
          CameraUtils.showError("Failed to cancel time-lapse:", (Short) result.first);
        } else {
          // On success the i_2 object built with code 29 and this task runs after 3000 ms.
          new Handler().postDelayed(new i_2(29, this), 3000);
        }
        break;
      case 13: {
        this.dispatchPending();
        // Here first is the 0/1 flag from runCommand case 13, not a PTP code. 1 re-initialises the
        // cache location before confirming.
        if (((Short) result.first) == 0) {
          CameraUtils.showError("Failed to clear cache.", (short) 0);
        } else {
          CameraUtils.initCacheLocation();
          CameraUtils.logMessage("Cache successfully cleared");
        }
        break;
      }
      default:
        this.dispatchPending();
        // The format outcome is reported with a fixed message. On failure the error shows status 0
        // rather than the returned code.
        if (((Short) result.first) == PtpLibrary.PTP_Response_OK) {
          DebugLog.logSuccess();
          CameraUtils.logMessage(
              "Completed formating JalveBex SD card. Please remove and re-insert the " +
                  "JalveBex SD card.");
        } else {
          DebugLog.logFailure();
          CameraUtils.showError("Failed to format JalveBex SD card.", (short) 0);
        }
    }
  }

  @Override
  public final void onPostExecute(Object o) {
    this.handleResult((Pair) o);
  }
}
