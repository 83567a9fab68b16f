/*
 * Static storage of one Paint and six numbered rectangle-and-path pairs, allocated once at class
 * load and shared by any code that references the class.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PathCache {
    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    /**
     * A Path accumulates contours until it is reset, so code reusing path must clear it before
     * building a new shape.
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
