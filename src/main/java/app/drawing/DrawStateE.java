/*
 * Shared static scratch of one Paint and three RectF/Path pairs, created once at class load. Users
 * read and change them directly through the public fields.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateE {
    public static final Paint paintA = new Paint();
    public static final RectF rectB = new RectF();
    public static final Path pathC = new Path();
    public static final RectF rectD = new RectF();
    public static final Path pathE = new Path();
    public static final RectF rectF = new RectF();
    public static final Path pathG = new Path();
}
