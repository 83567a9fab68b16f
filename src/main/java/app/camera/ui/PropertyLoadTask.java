/*
 * Renders a camera property's display value on a background thread and then shows it on a property
 * button. doInBackground passes the stored property, mode, offset and flags to
 * renderPropertyValue. onPostExecute runs on the main thread and writes a String result as text or
 * a Bitmap result as the image, clearing the other view. Results are dropped when the container is
 * pending or any target view is gone.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvebex.jalvebex2.gui.PropertyButton;
import com.jalvebex.jalvebex2.gui.PropertyButtonContainer;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import java.lang.ref.WeakReference;

import app.camera.tasks.CameraUtils;
import icons.ArgUtils;
import logging.DebugLog;

public final class PropertyLoadTask extends AsyncTask<Void, Void, Object> {
    /**
     * The views are held weakly so a running task does not keep them alive; get() returning null
     * means a view was collected.
     */
    public final WeakReference<PropertyButton> buttonRef;
    public final CRProperty property;
    public final PropertyButtonContainer container;
    public final int mode;
    public final WeakReference<TextView> textRef;

    public final WeakReference<ImageView> imageRef;
    public final PointF offset;
    public final boolean highlight;
    public final boolean refresh;

    public PropertyLoadTask(PropertyButtonContainer container,
                            PropertyButton button,
                            ImageView image,
                            TextView text,
                            CRProperty property,
                            int mode,
                            PointF offset,
                            boolean isHighlight,
                            boolean refresh) {
        this.container = container;
        this.property = property;
        this.mode = mode;
        this.offset = offset;
        this.highlight = isHighlight;
        this.refresh = refresh;
        this.buttonRef = new WeakReference<>(button);
        this.imageRef = new WeakReference<>(image);
        this.textRef = new WeakReference<>(text);
    }

    @Override
    public final Object doInBackground(Void... voids) {
        return ArgUtils.renderPropertyValue(property, mode, offset, highlight, refresh);
    }

    @Override
    public final void onPostExecute(Object result) {
        PropertyButtonContainer container = this.container;
        // While the container's pending flag is set, this result is discarded and the views are
        // left unchanged.
        if (container.pending) {
            return;
        }

        TextView textView = this.textRef.get();
        PropertyButton button = this.buttonRef.get();
        ImageView imageView = this.imageRef.get();

        // All three views must still exist, because both branches below touch the text view and
        // the image view, and the colour choice reads the button.
        if (textView == null || button == null || imageView == null) {
            return;
        }

        if (result instanceof String) {
            textView.setText((String) result);
            textView.bringToFront();

            // Precedence: a highlighted value takes the thumbnail colour, otherwise a disabled
            // button gets grey (100, 100, 100), otherwise white.
            if (highlight) {
                textView.setTextColor(CameraUtils.getThumbnailSize());
            } else if (!button.isEnabled()) {
                textView.setTextColor(Color.rgb(100, 100, 100));
            } else {
                textView.setTextColor(Color.WHITE);
            }

            // Clears any earlier bitmap so it does not show behind the text.
            imageView.setImageDrawable(null);
        } else if (result instanceof Bitmap) {
            textView.setText(null);
            imageView.setImageDrawable(new BitmapDrawable(container.getResources(), (Bitmap) result));
        } else {
            // Any other result, including null, since null fails both instanceof tests, is only
            // reported to the debug log.
            DebugLog.report();
        }
    }
}
