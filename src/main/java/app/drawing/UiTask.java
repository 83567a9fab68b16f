/*
 * An AsyncTask base that sends status to the DurationCallback singleton. Each method posts a
 * runnable carrying that singleton to a Handler on the main Looper. setText stores and logs the
 * text before posting it. onPreExecute and dispatchPending post only when text is non-null or
 * ready is true.
 */
package app.drawing;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.activity.i_2;
import app.camera.ui.ProgressRunnable;
import app.callbacks.DurationCallback;
import logging.DebugLog;
import app.ui.ButtonStateRunnable;
import app.ui.DeferredTask;

public abstract class UiTask extends AsyncTask {
    public String text;
    public int index = 0;
    public boolean ready = false;
    public View.OnClickListener clickListener = null;

    public static void postStatus(int index) {
        DurationCallback ui = DurationCallback.getInstance();
        // The discarded getClass call throws NullPointerException if getInstance returned null,
        // before anything is posted.
        ui.getClass();
        // Posting through a main-looper Handler lets this be called off the main thread; the
        // runnable runs later, not during this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ProgressRunnable(ui, index, 0));
    }

    public final void dispatchPending() {
        if (text != null || ready) {
            DurationCallback ui = DurationCallback.getInstance();
            ui.getClass();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new i_2(21, ui));
        }
    }

    public final void setText(String text) {
        this.text = text;
        DurationCallback ui = DurationCallback.getInstance();
        ui.getClass();
        DebugLog.d(text);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ButtonStateRunnable(ui, 11, text));
    }

    @Override
    public final void onPreExecute() {
        if (text != null || ready) {
            DurationCallback ui = DurationCallback.getInstance();
            // Fields are copied into locals so the posted task gets the values read now.
            String text = this.text;
            int index = this.index;
            View.OnClickListener listener = this.clickListener;
            ui.getClass();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new DeferredTask(ui, text, index, listener));
        }
    }
}
