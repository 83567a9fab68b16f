/*
 * Keeps one Paint and seven RectF and Path pairs as class-wide instances built once at class load.
 * Every caller shares them, so values a caller sets remain until another overwrites them.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class OvalDrawHelpers {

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
