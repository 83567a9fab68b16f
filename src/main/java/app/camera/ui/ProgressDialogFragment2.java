/*
 * Non-cancellable progress dialog anchored to the bottom of the screen and shared by focus
 * stacking and panorama runs. Which job it serves depends on whether the caller sets
 * focusStackFragment or panoramaFragment. Callers write completedShots and totalShots and then
 * call updateProgress to refresh the count text and bar. Its cancel button asks the PTP library to
 * stop the matching job, and for focus stacking it also raises the static cancel flag that
 * FocusStackTask checks.
 */
package app.camera.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import logging.DebugLog;
import settings.AppSettings;

public class ProgressDialogFragment2 extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * When set, the cancel button stops a focus stack; this field is checked before
     * panoramaFragment.
     */
    public FocusStackFragment focusStackFragment;

    /**
     * When set, the title reads "Performing Panorama" and cancel stops the panorama; it must be
     * set before onCreateView for the title to change.
     */
    public TripodTabFragment panoramaFragment;

    /**
     * The shot counts are read only by updateProgress, so changing them shows nothing until that
     * method is called.
     */
    public int completedShots = 0;

    public int totalShots = 0;

    public ProgressBar progressBar;

    public TextView countText;

    public TextView statusText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.panorama_progress_layout, container, false);
        this.statusText = (TextView) view.findViewById(R.id.progressTitle);
        this.progressBar = (ProgressBar) view.findViewById(R.id.panoramaProgressBar);
        this.countText = (TextView) view.findViewById(R.id.progressCountText);
        view.findViewById(R.id.progressCancelButton).setOnClickListener(this);

        if (this.panoramaFragment != null) {
            this.statusText.setText("Performing Panorama");
        }

        this.setRetainInstance(true);
        return view;
    }

    // Keeps a retained dialog from being dismissed when its view is destroyed.
    @Override
    public final void onDestroyView() {
        Dialog h0 = this.getDialog();
        if (h0 != null && this.getRetainInstance()) {
            h0.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows values set before the view appeared. This relies on onCreateView having already set the
        // views.
        this.updateProgress();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window == null) {
            DebugLog.error();
        } else {
            // Pin the dialog to the bottom of the screen.
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 80 is Gravity.BOTTOM; with a zero vertical margin the dialog sits flush with the
            // bottom edge.
            attributes.gravity = 80;
            attributes.verticalMargin = 0.0F;
            window.setAttributes(attributes);
        }

        return dialog;
    }

    /**
     * Must run on the main thread after onCreateView has set the views. With 3 completed of 10 it
     * shows "Completed 3 of 10 shots" and a bar at 3 of a maximum of 10.
     */
    public final void updateProgress() {
        int completedShots = this.completedShots;
        int totalShots = this.totalShots;
        DebugLog.traceProgress(completedShots, totalShots);

        this.countText.setText(String.format("Completed %d of %d shots", completedShots, totalShots));
        this.progressBar.setMax(totalShots);
        this.progressBar.setProgress(completedShots);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.progressCancelButton) {

            if (this.focusStackFragment != null) {
                DebugLog.trace();

                // The library cancel is sent only when the setting allows it, but the static flag
                // below is set regardless, so FocusStackTask still reports the run as cancelled.
                if (AppSettings.isFocusStackCancelEnabled()) {
                    PtpLibrary.INSTANCE.PtpGenericInterface_CancelFocusStack();
                }

                FocusStackFragment.cancelFocusStack = true;
                this.countText.setText("Cancelling Focus Stack...");
            } else if (this.panoramaFragment != null) {
                PtpLibrary.INSTANCE.Serial_CancelPanorama();
                this.countText.setText("Cancelling Panorama...");
            }

        }

    }
}
