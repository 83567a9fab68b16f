/*
 * Keeps two paints, two BlurParams and three RectF and Path pairs as static final, class-wide
 * instances created at class load. Final fixes only the references; the objects remain mutable and
 * shared.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class HaloDrawTools {

    public static final Paint paint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();
    public static final BlurParams pathHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

}
