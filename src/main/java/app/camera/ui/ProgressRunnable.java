/*
 * Each run applies one value to the ProgressDialogFragment3 stored in the callback's
 * progressDialog, and does nothing if that dialog is absent. Mode 0 sets the progress, and any
 * other mode sets the horizontal bar's maximum.
 */
package app.camera.ui;

import android.view.View;

import app.callbacks.DurationCallback;

// Updates the progress views of the dialog held by the callback.
public final class ProgressRunnable implements Runnable {
    public final int value;
    public final DurationCallback holder;
    /**
     * Chosen at construction, so a runnable either sets the progress or sets the maximum, never
     * both.
     */
    public final int mode;

    public ProgressRunnable(DurationCallback holder, int value, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void run() {
        DurationCallback holder = this.holder;
        switch (this.mode) {
            case 0: {
                ProgressDialogFragment3 fragment = (ProgressDialogFragment3) holder.progressDialog;
                if (fragment != null) {
                    fragment.setProgress(value);
                }
                break;
            }
            default: {
                ProgressDialogFragment3 fragment = (ProgressDialogFragment3) holder.progressDialog;
                if (fragment != null && fragment.horizontalProgress != null) {
                    // A maximum of 0 shows the spinner in place of the bar, and a non-zero maximum
                    // brings the bar back if it was hidden. For example, value 0 hides the bar,
                    // then value 40 shows it with a maximum of 40.
                    if (value == ((short) 0)) {
                        fragment.horizontalProgress.setVisibility(View.GONE);
                        fragment.spinner.setVisibility(View.VISIBLE);
                    } else if (fragment.horizontalProgress.getVisibility() == View.GONE) {
                        fragment.horizontalProgress.setVisibility(View.VISIBLE);
                        fragment.spinner.setVisibility(View.GONE);
                    }
                    fragment.horizontalProgress.setMax(value);
                    return;
                }
                return;
            }
        }
    }
}
