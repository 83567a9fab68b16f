/*
 * Holds one Paint, RectF and Path, built when the class initializes and then shared, state
 * included, by every caller.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PathHolderE {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public PathHolderE() {
    }
}
