package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Keeps a shared Paint and five RectF and Path fields declared alternately, each reachable both as
 * a public static field and through a matching static getter. All of them are built once when the
 * class initializes and are then reused. State set by one caller, such as a path's contours or a
 * rectangle's edges, stays until someone changes it.
 */
public abstract class ShapeCacheB {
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

    public ShapeCacheB() {
    }

    /**
     * Returns the shared object itself rather than a fresh one, so callers must not assume
     * exclusive use of it.
     */
    public static Paint getPaint1() {
        return paint1;
    }

    public static RectF getBounds2() {
        return bounds2;
    }

    public static Path getPath3() {
        return path3;
    }

    public static RectF getBounds4() {
        return bounds4;
    }

    public static Path getPath5() {
        return path5;
    }

    public static RectF getBounds6() {
        return bounds6;
    }

    public static Path getPath7() {
        return path7;
    }

    public static RectF getBounds8() {
        return bounds8;
    }

    public static Path getPath9() {
        return path9;
    }

    public static RectF getBounds10() {
        return bounds10;
    }

    public static Path getPath11() {
        return path11;
    }
}
