/*
 * Keeps one process-wide set of reusable drawing objects: two Paints, a BlurParams, and nine RectF
 * and Path fields declared alternately. Each object is created once when the class initializes and
 * then shared by every caller. Whatever state one user leaves on a Paint, Path or RectF is what
 * the next user starts from.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PaintBuffer {
    public static final Paint paint1 = new Paint();

    public static final Paint paint2 = new Paint();

    public static final BlurParams state3 = new BlurParams();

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

    public static final RectF bounds14 = new RectF();

    public static final Path path15 = new Path();

    public static final RectF bounds16 = new RectF();

    public static final Path path17 = new Path();

    public static final RectF bounds18 = new RectF();

    public static final Path path19 = new Path();

    public static final RectF bounds20 = new RectF();

    public static final Path path21 = new Path();

    /**
     * The class is abstract, so this constructor runs only through a subclass; the shared objects
     * are static and belong to no instance.
     */
    public PaintBuffer() {
    }
}
