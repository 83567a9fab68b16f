/*
 * Static scratch of two Paints, two BlurParams and two RectF/Path pairs, created once at class
 * load and shared through public fields, so state left by one user remains for the next.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateX {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final BlurParams scratchC = new BlurParams();
    public static final BlurParams scratchD = new BlurParams();
    public static final RectF rectE = new RectF();
    public static final Path pathF = new Path();
    public static final RectF rectG = new RectF();
    public static final Path pathH = new Path();
}
