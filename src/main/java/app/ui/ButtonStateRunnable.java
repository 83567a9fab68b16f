package app.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.jalvebex.jalvebex2.gui.HistogramFragment;
import com.jalvebex.jalvebex2.gui.ImageFragment;
import com.jalvebex.jalvebex2.gui.PropertiesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.callbacks.DurationCallback;
import app.camera.ObjectInfoHolderO;
import app.camera.StreamWithLength;
import app.camera.tasks.CameraUtils;
import app.camera.ui.VideoSaveTask;
import app.camera.StringPair;
import app.camera.ui.ProgressDialogFragment3;
import org.greenrobot.eventbus.EventBus;

/**
 * Runnable posted to the main looper; the id selects what it does with the target and argument.
 */
public final class ButtonStateRunnable implements Runnable {
    public final Object target;
    public final int id;
    public final Object arg;

    public ButtonStateRunnable(Object target, int id, Object arg) {
        this.target = target;
        this.id = id;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object arg = this.arg;
        switch (this.id) {
            case 7:
                // CRApplication: retry the e-mail registration
                EventBus.getDefault().post((StringPair) arg);
                return;
            case 9: {
                // CameraFragment: "Delete" confirmed for the selected object. The strip and the
                // session lists follow through ObjectInfoHolderY.
                ObjectInfo info = (ObjectInfo) arg;
                app.camera.tasks.DeleteImagesTask task = new app.camera.tasks.DeleteImagesTask(java.util.Collections.singletonList(info));
                task.text = "Deleting " + info.getName() + "...";
                task.execute();
                return;
            }
            case 10: {
                // CameraFragment (on a thread of its own): save the selected movie to
                // Pictures/JalveBex. The task is started on the main thread.
                final ObjectInfo info = ((ObjectInfoHolderO) arg).info;
                CameraUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        new VideoSaveTask(info).execute();
                    }
                });
                return;
            }
            case 11: {
                // UiTask.setText: new message for the progress dialog
                ProgressDialogFragment3 dialog = ((DurationCallback) target).progressDialog;
                if (dialog != null) {
                    if (dialog.messageView != null) {
                        dialog.messageView.setText((String) arg);
                        dialog.messageView.setVisibility(View.VISIBLE);
                    } else if (dialog.getArguments() != null) {
                        dialog.getArguments().putString("message", (String) arg);
                    }
                }
                return;
            }
            case 12: {
                // FocusStackFragment: a focus limit was set, cleared or reset. The flags follow the
                // stored positions (0x7fff = unset) and the limit buttons show which are set.
                app.camera.ui.FocusStackFragment fragment = (app.camera.ui.FocusStackFragment) target;
                fragment.hasStartPoint = fragment.nearStep != 0x7fff;
                fragment.hasEndPoint = fragment.farStep != 0x7fff;
                fragment.nearLimitButton.setSelected(fragment.hasStartPoint);
                fragment.nearLimitButton.setText(fragment.hasStartPoint ? "Clear Near" : "Near Limit");
                fragment.farLimitButton.setSelected(fragment.hasEndPoint);
                fragment.farLimitButton.setText(fragment.hasEndPoint ? "Clear Far" : "Far Limit");
                fragment.updateStepLabel();
                return;
            }
            case 13:
                // HistogramFragment: curves of one live-view frame (run on a thread of its own)
                HistogramFragment.updateHistograms((HistogramFragment) target, (Bitmap) arg);
                return;
            case 14: {
                // ImageFragment.onEvent(StreamWithLength): draw the frame on the main thread, then
                // give the gate's permit back so the next frame is taken.
                ImageFragment fragment = (ImageFragment) target;
                try {
                    ImageFragment.applyLiveViewFrame(fragment, ((StreamWithLength) arg).stream);
                } finally {
                    fragment.eventGate.release();
                }
                return;
            }
            case 15:
            case 16: {
                // PropertiesFragment (on a thread of its own): the exposure scale is not shown yet.
                // Wait for it (at most 10 s), then post the exposure compensation (15) or
                // bracketing (16) property again so its handler draws it on the main thread.
                PropertiesFragment fragment = (PropertiesFragment) target;
                for (int i = 0; i < 100; i++) {
                    if (fragment.exposureFragment != null && fragment.exposureFragment.isVisible()) {
                        EventBus.getDefault().post(arg);
                        return;
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
