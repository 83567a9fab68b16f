/*
 * Two paints, one BlurParams and a RectF and Path pair, made at class load and shared by all
 * callers; any value set persists.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class UnitDrawTools {

    public static final Paint paint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

}
