/*
 * Shared static scratch of one Paint and six RectF/Path pairs, built once at class load and
 * reached through public fields. The objects are reused as they are, so leftover state from one
 * user carries over to the next.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateY0 {
    public static final Paint paintA = new Paint();
    public static final RectF rectB = new RectF();
    public static final Path pathC = new Path();
    public static final RectF rectD = new RectF();
    public static final Path pathE = new Path();
    public static final RectF rectF = new RectF();
    public static final Path pathG = new Path();
    public static final RectF rectH = new RectF();
    public static final Path pathI = new Path();
    public static final RectF rectJ = new RectF();
    public static final Path pathK = new Path();
    public static final RectF rectL = new RectF();
    public static final Path pathM = new Path();
}
