/*
 * Keeps two paints, two BlurParams and two RectF and Path pairs as class-wide instances built at
 * class load. All fields but strokePaint also have a static getter, and each getter returns the
 * field's own object.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class FillDrawHelpers {

    public static final Paint paint = new Paint();
    /**
     * No getter returns this Paint; callers use the field directly.
     */
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();
    public static final BlurParams pathHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    /**
     * Returns the shared Paint, not a copy, so edits through it persist for every later caller.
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
}
