package app.ui;

import android.view.View;

import app.callbacks.DurationCallback;
import app.camera.ui.ProgressDialogFragment3;
import org.greenrobot.eventbus.EventBus;

/**
 * mode records which constructor ran and decides how run() casts the shared fields: 1 shows a
 * progress dialog.
 */
public final class DeferredTask implements Runnable {
  public final int mode;
  public final Object owner;
  public final Object data;
  public final int style;
  public final Object extra;

  public DeferredTask(DurationCallback callback, String message, int duration, View.OnClickListener listener) {
    this.mode = 1;
    this.owner = callback;
    this.data = message;
    // style carries the dialog duration.
    this.style = duration;
    this.extra = listener;
  }

  public void run() {
    Object owner;
    int mode = this.mode;
    int style = this.style;
    Object extra = this.extra;
    Object data = this.data;
    switch (mode) {
      case 1:
        owner = this.owner;
        DurationCallback callback = (DurationCallback) owner;
        // Dismiss a dialog that is still showing before a new one replaces it
        if (((ProgressDialogFragment3) callback.progressDialog) != null) {
          try {
            ((ProgressDialogFragment3) ((DurationCallback) owner).progressDialog).dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Cleared even when dismissal throws, so the replaced dialog is always dropped.
          callback.progressDialog = null;
        }
        callback.progressDialog = ProgressDialogFragment3.newInstance((String) data, style, (View.OnClickListener) extra);
        EventBus.getDefault().post((ProgressDialogFragment3) callback.progressDialog);
        return;
      // Mode 0 was the library's AppCompatTextHelper typeface callback; the library runs its own.
      default:
        return;
    }
  }
}
