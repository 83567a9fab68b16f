/*
 * Holds one Paint and six RectF and Path pairs as static final fields, created once at class load
 * and shared by all callers; each object keeps whatever values its last user set.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class QuadDrawTools {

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

    // Allocated once at class load; the instances are not kept.
    static {
        // Static initializers run in source order, so this block follows the field initializers
        // above and changes none of those fields.
        new RectF();
        new Path();
    }

}
