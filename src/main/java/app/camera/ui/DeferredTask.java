/*
 * Runnable whose run() does one of several small UI jobs chosen by mode, with data as the target
 * object and value as the number to show. Mode 0 updates a focus-stack fragment's progress dialog
 * and label with the completed count, mode 1 waits briefly and then posts another runnable to the
 * main thread, and mode 2 redraws a tripod tab's image. Other modes do nothing. The caller must
 * pass data of the type its mode expects, or the cast throws.
 */
package app.camera.ui;

import android.graphics.PointF;

import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import app.camera.tasks.CameraUtils;
import icons.ArgUtils;
import tripod.TripodRunnable;

public final class DeferredTask implements Runnable {

    public final int mode;
    public final Object data;
    public final int value;

    public DeferredTask(int value, int mode, Object data) {
        this.mode = mode;
        this.data = data;
        this.value = value;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int value = this.value;
        Object data = this.data;
        switch (mode) {
            case 0: {
                FocusStackFragment fragment = (FocusStackFragment) data;
                ProgressDialogFragment2 helper = fragment.focusHelper;

                if (helper != null) {
                    // The dialog's total comes from lastStepCount, and the dialog is updated only
                    // when one exists; the label below is set either way.
                    int stepCount = fragment.lastStepCount;
                    helper.completedShots = value;
                    helper.totalShots = stepCount;
                    helper.updateProgress();
                }

                // The total in the label is the label's own tag, not lastStepCount; value 4 with
                // tag 12 gives "Completed 4 / 12".
                fragment.warningLabel.setText(String.format("Focus Stacking\nCompleted %d / %d", Integer.valueOf(value), fragment.warningLabel.getTag()));
                break;
            }
            case 1:
                try {
                    // Sleeping blocks the calling thread for 200 ms before the post.
                    Thread.sleep(200L);
                } catch (Exception e) {
                }

                CameraUtils.runOnMainThread(new androidx.activity.i_2(28, this));
                break;
            case 2:
                PointF point = new PointF(120.0F, 120.0F);
                TripodRunnable r = (TripodRunnable) data;
                TripodTabFragment fragment1 = (TripodTabFragment) r.target;
                fragment1.imageView.setImageBitmap(ArgUtils.drawBatteryIcon(point, value, false));
                break;
            // Any other mode was the library's MaterialCalendar scroll runnable; the library runs
            // its own.
            default:
                break;
        }

    }
}
