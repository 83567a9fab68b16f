/*
 * One Paint, RectF and Path, built at class load; every caller shares and changes these same
 * instances.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class EdgeDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

}
