/*
 * One Paint and four rectangle-and-path pairs allocated once at class load; every user mutates
 * these same static instances, and no locking guards them.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PaintCache {
    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path path = new Path();
    public static final RectF bounds2 = new RectF();
    public static final Path path2 = new Path();
    public static final RectF bounds3 = new RectF();
    public static final Path path3 = new Path();
    public static final RectF bounds4 = new RectF();
    public static final Path path4 = new Path();
}
