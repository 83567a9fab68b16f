/*
 * Decodes an image file at reduced size in the background and passes the bitmap to
 * HistogramFragment.updateHistograms from that background thread. Any exception is logged, and the
 * result is 0 either way.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jalvebex.jalvebex2.gui.HistogramFragment;

import java.io.FileInputStream;

import logging.DebugLog;

public final class HistogramBitmapTask extends AsyncTask<Void, Void, Integer> {
    public final HistogramFragment fragment;
    public final String path;

    public HistogramBitmapTask(HistogramFragment fragment, String str) {
        this.fragment = fragment;
        this.path = str;
    }

    @Override
    public final Integer doInBackground(Void[] varargs) {

        Bitmap bitmap;

        try (FileInputStream fileInputStream = new FileInputStream(this.path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and consumes the stream, so a second stream
            // is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileInputStream, null, options);
            int max = Math.max(options.outHeight, options.outWidth);
            options.inJustDecodeBounds = false;
            // The longest side picks a power-of-two sample size, e.g. a 6000x4000 image gets 8 and
            // decodes at 750x500.
            options.inSampleSize = (max > 8192) ? 16 : (max > 4096) ? 8 : (max > 2048) ? 4 : (max > 1024) ? 2 : 1;
            try (FileInputStream secondStream = new FileInputStream(this.path)) {
                bitmap = BitmapFactory.decodeStream(secondStream, null, options);
            }
            HistogramFragment.updateHistograms(this.fragment, bitmap);
        } catch (Exception ex) {
            DebugLog.logException();
            ex.printStackTrace();
        }
        return 0;
    }
}
