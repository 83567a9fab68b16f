/*
 * Static scratch of one Paint and two RectF/Path pairs, built once at class load and shared by
 * every user.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateX0 {
    public static final Paint paintA = new Paint();
    public static final RectF rectB = new RectF();
    public static final Path pathC = new Path();
    public static final RectF rectD = new RectF();
    public static final Path pathE = new Path();
}
