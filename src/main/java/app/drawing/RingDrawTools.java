/*
 * Provides one Paint and seven RectF and Path pairs, built once at class load and shared by every
 * caller. A RectF begins at zero on all sides and a Path begins empty until set.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class RingDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

    public static final RectF outerBounds = new RectF();
    public static final Path outerPath = new Path();

    public static final RectF hitBounds = new RectF();
    public static final Path hitPath = new Path();

    public static final RectF labelBounds = new RectF();
    public static final Path labelPath = new Path();

    public static final RectF tickBounds = new RectF();
    public static final Path tickPath = new Path();

    // Allocated once at class load; the instances are not kept.
    static {
        // Java runs this block after the field initializers above, in source order; every field
        // keeps the instance it was given.
        new RectF();
        new Path();
    }

}
