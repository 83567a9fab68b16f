/*
 * Shared static scratch of two Paints, two BlurParams and three RectF/Path pairs, created once
 * when the class loads. They are reached only through public fields, so state persists from one
 * user to the next.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateV {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final BlurParams scratchC = new BlurParams();
    public static final BlurParams scratchD = new BlurParams();
    public static final RectF rectE = new RectF();
    public static final Path pathF = new Path();
    public static final RectF rectG = new RectF();
    public static final Path pathH = new Path();
    public static final RectF rectI = new RectF();
    public static final Path pathJ = new Path();
}
