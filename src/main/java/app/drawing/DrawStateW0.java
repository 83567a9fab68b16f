/*
 * Static scratch of two Paints, one BlurParams and one RectF/Path pair, built at class load and
 * shared by every user through public fields.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateW0 {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final BlurParams scratchC = new BlurParams();
    public static final RectF rectD = new RectF();
    public static final Path pathE = new Path();
}
