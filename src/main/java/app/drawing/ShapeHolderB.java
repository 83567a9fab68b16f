package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Holds a shared Paint and four RectF and Path fields declared alternately, all built once when
 * the class initializes. Because every caller reuses the same mutable objects, each one should set
 * whatever state it needs before drawing.
 */
public abstract class ShapeHolderB {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final Path path5 = new Path();

    public static final RectF bounds6 = new RectF();

    public static final Path path7 = new Path();

    public static final RectF bounds8 = new RectF();

    public static final Path path9 = new Path();

    public ShapeHolderB() {
    }
}
