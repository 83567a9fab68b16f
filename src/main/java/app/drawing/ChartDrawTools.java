/*
 * Holds eight RectF and Path pairs plus one Paint as static final fields shared by every caller.
 * Being final fixes only the reference; the objects stay mutable and keep whatever an earlier
 * caller left in them.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ChartDrawTools {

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

    public static final RectF pivotBounds = new RectF();
    public static final Path pivotPath = new Path();

    // Allocated once at class load; the instances are not kept.
    static {
        // Java runs static initializers in source order, so this block runs after the field
        // initializers above and leaves every field as they set it.
        new RectF();
        new Path();
    }

}
