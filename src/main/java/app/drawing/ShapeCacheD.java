/*
 * Keeps a shared Paint and three RectF and Path fields declared alternately, each exposed as a
 * public static field and through a matching static getter. All are built once when the class
 * initializes and then reused, carrying over whatever state the last caller set.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShapeCacheD {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final Path path5 = new Path();

    public static final RectF bounds6 = new RectF();

    public static final Path path7 = new Path();

    public ShapeCacheD() {
    }

    /**
     * Every call returns the same instance as the field paint1.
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
}
