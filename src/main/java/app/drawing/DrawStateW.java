/*
 * Static scratch of two Paints, two BlurParams and three RectF/Path pairs, each created once at
 * class load. They are used directly through public fields, and any state a user leaves in them
 * stays shared with others.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateW {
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
