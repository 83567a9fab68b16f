/*
 * Keeps one Paint and three RectF and Path pairs in static final fields, created once at class
 * load, each also reachable through a static getter. A getter and its field name the same object,
 * so changes through either are seen by all callers.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class KnobDrawHelpers {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

    /**
     * Hands out the shared Paint itself; a style or color set here persists for the next caller.
     */
    public static Paint getPaint() {
        return paint;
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
