/*
 * Shows a non-cancelable progress dialog near the bottom of the screen for a run of shots,
 * rendering shotsDone and shotsTotal as text and as a progress bar. Callers set the two counters
 * and call updateProgress, which needs the views bound in onCreateView. onStart repeats that
 * update whenever the dialog starts.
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

import androidx.fragment.app.DialogFragment;

import logging.DebugLog;

public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {
    public ProgressBar progressBar;
    public TextView statusText;
    public int shotsDone;
    public int shotsTotal;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131493039, container, false);
        this.progressBar = (ProgressBar) v.findViewById(2131297106);
        this.statusText = (TextView) v.findViewById(2131297107);
        v.findViewById(2131297104).setOnClickListener(this);
        setRetainInstance(true);
        return v;
    }

    @Override
    public final void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // For a retained fragment the dismiss message is cleared before the view is destroyed,
            // so tearing down the view on a configuration change does not report a dismissal.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        updateProgress();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window == null) {
            DebugLog.logError();
            return dialog;
        }
        // 32 is FLAG_NOT_TOUCH_MODAL, so touches outside reach the window behind, and clearing 2
        // (FLAG_DIM_BEHIND) removes dimming. Gravity 80 is Gravity.BOTTOM, and a vertical margin
        // of 0.8 lifts the dialog by 80% of the container height.
        window.setFlags(32, 32);
        window.clearFlags(2);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = 80;
        params.verticalMargin = 0.8f;
        window.setAttributes(params);
        return dialog;
    }

    public final void updateProgress() {
        // For example, shotsDone 3 and shotsTotal 10 show "3 of 10 shots" and set the bar to 3 out
        // of 10.
        this.statusText.setText(String.format("%d of %d shots", new Object[]{Integer.valueOf(this.shotsDone), Integer.valueOf(this.shotsTotal)}));
        this.progressBar.setMax(this.shotsTotal);
        this.progressBar.setProgress(this.shotsDone);
    }

    @Override
    public final void onClick(View view) {
        // The status text changes at once, before the task is started.
        if (view.getId() == 2131297104) {
            this.statusText.setText("Cancelling Timer...");
            CameraCommandTask2 task2 = new CameraCommandTask2();
            task2.text = "Cancelling time-lapse...";
            task2.execute(new Void[0]);
        }
    }
}
