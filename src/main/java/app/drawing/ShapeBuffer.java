/*
 * Holds a shared Paint and six RectF and Path fields declared alternately, all built once when the
 * class initializes. The objects are mutable and reused, so a caller should set every property it
 * relies on before drawing.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShapeBuffer {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final Path path5 = new Path();

    public static final RectF bounds6 = new RectF();

    public static final Path path7 = new Path();

    public static final RectF bounds8 = new RectF();

    public static final Path path9 = new Path();

    public static final RectF bounds10 = new RectF();

    public static final Path path11 = new Path();

    public static final RectF bounds12 = new RectF();

    public static final Path path13 = new Path();

    /**
     * No instance carries state; everything in the class is static.
     */
    public ShapeBuffer() {
    }
}
