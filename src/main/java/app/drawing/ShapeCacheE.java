/*
 * Holds a shared Paint and two RectF and Path fields declared alternately. All of them are created
 * once when the class initializes and then reused by every caller.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShapeCacheE {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final Path path5 = new Path();

    // Allocated once at class initialization and not kept.
    static {
        new RectF();
        new Path();
    }

    public ShapeCacheE() {
    }
}
