/*
 * Static scratch set of two Paints, two BlurParams and one RectF/Path pair. All are built once at
 * class load and shared by every user through public fields.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateD0 {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final BlurParams scratchC = new BlurParams();
    public static final BlurParams scratchD = new BlurParams();
    public static final RectF rectE = new RectF();
    public static final Path pathF = new Path();
}
