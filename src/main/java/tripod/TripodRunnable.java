package tripod;

import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.l_2;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.JoyStickView;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.drawing.ThemeUtils;
import pdf.DecodeTask;
import pdf.DocumentLoader;
import sheet.SettleTracker;
import sources.PdfSource;
import app.camera.tasks.CameraUtils;
import app.camera.ui.DeferredTask;
import views.DragView;

import java.nio.IntBuffer;

/**
 * One runnable type for several unrelated UI jobs. `type` selects the job and fixes the class
 * `target` must be.
 */
public final class TripodRunnable implements Runnable {

    public final int type;
    public final Object target;

    public TripodRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            // The listener must be a `TripodTabFragment`, or the cast fails.
            case 0: {
                JoyStickView that = (JoyStickView) this.target;
                JoystickListener listener = that.listener;
                JoyStickView.getAngle(that);
                int power = JoyStickView.getPower(that);
                int direction = JoyStickView.getDirection(that);

                ((TripodTabFragment) listener).onJoystickMoved(power, direction);
            }
            break;

            case 1: {
                TripodTabFragment fragment = (TripodTabFragment)target;

                // While not authenticated, the battery is not queried and the poll retries after 5
                // s.
                if (ThemeUtils.authenticated) {
                    IntBuffer buf = IntBuffer.allocate(1);
                    int value = 0;
                    short res = PtpLibrary.INSTANCE.Serial_GetTripodBattery(buf);
                    // 8193 is the result the panorama and speed calls here also treat as success.
                    // Any other result leaves the level at 0.
                    if (res == 8193) {
                        int level = buf.get(0);
                        // Example: 4700 maps to 50, and 4299 maps to 0.
                        if (level >= 5000) {
                            value = 100;
                        } else if (level >= 4600) {
                            value = 50;
                        } else if (level >= 4300) {
                            value = 25;
                        }
                        // Setting `panoramaRunning` makes this warning appear only once.
                        if (level < 500) {
                            // Detect disconnected tripod
                            if (!fragment.panoramaRunning) {
                                CameraUtils.logTaggedMessage("Warning", "The MP-360 motorized tripod head may not be connected. Please ensure the cable between the PT Hub and MP-360 is firmly inserted on both ends.");
                                fragment.panoramaRunning = true;
                            }
                        }
                    }

                    CameraUtils.runOnMainThread(new DeferredTask(value, 2, this));

                    // Reposts itself, so the poll repeats every 30 s for as long as the handler
                    // runs it.
                    fragment.handler.postDelayed(this, 30000);
                } else {
                    fragment.handler.postDelayed(this, 5000);
                }
            }
            break;

            case 2: {
                PanoramaTask task = (PanoramaTask)target;
                // Runs after a panorama ends. Clearing `pendingCallback` makes later progress
                // updates skip the dismissed dialog.
                l_2 progressDialog = task.fragment.pendingCallback;
                if (progressDialog != null) {
                    progressDialog.d0(false, false);
                    task.fragment.pendingCallback = null;
                }
            }
            break;

            case 3: {
                DocumentLoader holder = (DocumentLoader)target;
                PdfSource source = holder.source;

                PDFView view = holder.pdfView;
                // A view can be loaded only once until it is recycled. Clearing `u` below makes a
                // second load throw.
                if (!view.u) {
                    throw new IllegalStateException("Don't call load on a PDF View without recycling it first.");
                }
                view.z = source;
                int[] pages = view.i;
                // Decoding starts at the first page of `view.i` when that array is set, otherwise
                // at page 0.
                int firstPage = pages != null ? pages[0] : 0;
                view.u = false;
                DecodeTask task = new DecodeTask();
                task.loadParameter = holder.loadParameter;
                task.firstPage = firstPage;
                task.cancelled = false;
                task.pdfView = view;
                task.loadedDocument = null;
                task.decoder = view.F;
                task.context = view.getContext();
                view.v = task;
                // Decoding runs on the shared pool, off the calling thread.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            break;

            case 4: {
                ((DragView)target).setVisibility(View.INVISIBLE);
            }
            break;

            case 5: {
                SettleTracker tracker = (SettleTracker)target;
                // Cleared first so the tracker can post itself again.
                tracker.posted = false;

                if (((BottomSheetBehavior) tracker.behavior).M != null && ((BottomSheetBehavior) tracker.behavior).M.isSettling()) {
                    tracker.settleTo(tracker.targetState);
                } else {
                    int state = ((BottomSheetBehavior) tracker.behavior).L_3;
                    if (state == 2) {
                        ((BottomSheetBehavior) tracker.behavior).C(tracker.targetState);
                    }
                }
            }
            break;

            default: {
                // Every unlisted type treats `target` as a `TextInputLayout`.
                TextInputLayout parent = (TextInputLayout)target;
                View child = parent.d.h;
                child.performClick();
                // Skips the press animation after the programmatic click.
                child.jumpDrawablesToCurrentState();
            }
            break;
        }
    }
}
