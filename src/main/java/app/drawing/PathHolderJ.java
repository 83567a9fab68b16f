/*
 * Holds a single shared Paint, RectF and Path; each caller starts from whatever state the previous
 * user left.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PathHolderJ {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public PathHolderJ() {
    }
}
