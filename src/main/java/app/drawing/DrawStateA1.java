/*
 * Shared scratch set of one Paint and four RectF/Path pairs, built once at class load. There are
 * no getters, so users work on the public static fields directly, and any state left in them stays
 * for the next use.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateA1 {
    public static final Paint paintA = new Paint();
    public static final RectF rectB = new RectF();
    public static final Path pathC = new Path();
    public static final RectF rectD = new RectF();
    public static final Path pathE = new Path();
    public static final RectF rectF = new RectF();
    public static final Path pathG = new Path();
    public static final RectF rectH = new RectF();
    public static final Path pathI = new Path();
}
