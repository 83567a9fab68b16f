/*
 * Holds mutable drawing objects, made once at class load and shared by every caller, so settings
 * one draw pass leaves behind carry into the next unless reset.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ArcDrawHelpers {

    public static final Paint paint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final BlurParams matrixHelper = new BlurParams();
    public static final BlurParams pathHelper = new BlurParams();

    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

}
