package app.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.callbacks.DurationCallback;
import app.camera.ui.ProgressDialogFragment;
import e2.e_2;

/**
 * mode records which constructor ran and decides how run() casts the shared fields: 0 sets a
 * typeface, 1 shows a progress dialog.
 */
public final class DeferredTask implements Runnable {
  public final int mode;
  public final Object owner;
  public final Object data;
  public final int style;
  public final Object extra;

  public DeferredTask(ImageHolder holder, TextView textView, Typeface typeface, int style) {
    this.mode = 0;
    this.owner = holder;
    this.data = textView;
    this.extra = typeface;
    this.style = style;
  }

  public DeferredTask(DurationCallback callback, String message, int duration, View.OnClickListener listener) {
    this.mode = 1;
    this.owner = callback;
    this.data = message;
    // style carries the dialog duration in mode 1 and the typeface style in mode 0.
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
        if (((ProgressDialogFragment) callback.progressDialog) != null) {
          try {
            ((ProgressDialogFragment) ((DurationCallback) owner).progressDialog).d0(false, false);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Cleared even when dismissal throws, so the replaced dialog is always dropped.
          callback.progressDialog = null;
        }
        callback.progressDialog = ProgressDialogFragment.newInstance((String) data, style, (View.OnClickListener) extra);
        e_2.b().e((ProgressDialogFragment) callback.progressDialog);
        return;
      case 0:
        ((TextView) data).setTypeface((Typeface) extra, style);
        return;
      default:
        return;
    }
  }
}
