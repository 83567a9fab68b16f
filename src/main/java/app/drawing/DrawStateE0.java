/*
 * Shared static scratch of two Paints, two BlurParams and three RectF/Path pairs, all built once
 * at class load. There are no getters, so users touch the public fields directly and share any
 * state left there.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateE0 {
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
