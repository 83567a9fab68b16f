/*
 * A TimerTask that either shows the SD-card warning (mode 0) or, for any other mode, dismisses the
 * given fragment as a MessageDialogFragment. run executes on the Timer's thread.
 */
package app.camera.ui;

import androidx.fragment.app.Fragment;

import java.util.TimerTask;

import app.camera.tasks.CameraUtils;

public final class MessageTimerTask extends TimerTask {

  public final int mode;
  public final Fragment fragment;

  public MessageTimerTask(int mode, Fragment fragment) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    switch (this.mode) {
      case 0:
        CameraUtils.showError("The camera's SD card may be full or missing.", (short) 0);
        break;
      default:
        // Exceptions are caught and printed, so a fragment of another type or a null fragment does
        // not end the Timer thread.
        try {
          ((MessageDialogFragment) this.fragment).dismissAllowingStateLoss();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    }
  }
}
