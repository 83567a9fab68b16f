/*
 * Shared scratch space of one Paint and six rectangle-and-path pairs, created once at class load
 * and mutated in place by whatever code uses them.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShapeCache {
    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    /**
     * Reusing path without resetting it appends the new shape to whatever contours an earlier use
     * left behind.
     */
    public static final Path path = new Path();
    public static final RectF bounds2 = new RectF();
    public static final Path path2 = new Path();
    public static final RectF bounds3 = new RectF();
    public static final Path path3 = new Path();
    public static final RectF bounds4 = new RectF();
    public static final Path path4 = new Path();
    public static final RectF bounds5 = new RectF();
    public static final Path path5 = new Path();
    public static final RectF bounds6 = new RectF();
    public static final Path path6 = new Path();
}
