package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Holds a shared Paint and two RectF and Path fields declared alternately, built once when the
 * class initializes and then reused by every caller.
 */
public abstract class ShapeHolder {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final Path path5 = new Path();

    public ShapeHolder() {
    }
}
