/*
 * Holds one Paint and seven RectF and Path pairs in static final fields, created once at class
 * load and shared across all callers. Final fixes the references only; the objects stay mutable
 * between uses.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PieDrawHelpers {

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

}
