/*
 * Stores scratch drawing objects in static final fields, built once when the class loads, and
 * offers a static getter for every field except strokePaint. A getter returns the field's own
 * instance, so changes made through either path reach the same object and stay visible to later
 * callers.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class EdgeDrawHelpers {

    public static final Paint paint = new Paint();
    /**
     * Only this field reaches strokePaint; no getter returns it.
     */
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();
    public static final BlurParams pathHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

    /**
     * Returns the shared Paint itself; setting its color or stroke here affects every later caller
     * of this class.
     */
    public static Paint getPaint() {
        return paint;
    }

    public static BlurParams getMatrixHelper() {
        return matrixHelper;
    }

    public static BlurParams getPathHelper() {
        return pathHelper;
    }

    public static RectF getBounds() {
        return bounds;
    }

    public static Path getOutline() {
        return outline;
    }

    public static RectF getClipBounds() {
        return clipBounds;
    }

    public static Path getClipPath() {
        return clipPath;
    }

    public static RectF getInnerBounds() {
        return innerBounds;
    }

    public static Path getInnerPath() {
        return innerPath;
    }
}
