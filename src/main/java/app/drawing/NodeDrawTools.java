/*
 * Shares two paints, one BlurParams and a RectF and Path pair, created at class load, among all
 * callers; state set by one persists.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class NodeDrawTools {

    public static final Paint paint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

}
