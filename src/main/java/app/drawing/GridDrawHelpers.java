/*
 * Class-wide paints, BlurParams and two RectF and Path pairs, made once at class load; every
 * caller shares them, so settings persist between draws unless reset.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class GridDrawHelpers {

    public static final Paint paint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();
    public static final BlurParams pathHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

}
