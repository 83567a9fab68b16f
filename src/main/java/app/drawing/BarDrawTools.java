/*
 * One Paint, RectF and Path, created at class load; every caller reads and writes these same
 * instances.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class BarDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

}
