/*
 * Shared scratch of two Paints, two BlurParams and one RectF/Path pair, built once at class load.
 * Each of the six fields has a getter that returns the same instance. Field access and getter
 * access therefore see identical state, including whatever the last user left behind.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateY {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final BlurParams scratchC = new BlurParams();
    public static final BlurParams scratchD = new BlurParams();
    public static final RectF rectE = new RectF();
    public static final Path pathF = new Path();

    public static Paint getPaintA() {
        return paintA;
    }

    public static BlurParams getScratchC() {
        return scratchC;
    }

    public static BlurParams getScratchD() {
        return scratchD;
    }

    public static RectF getRectE() {
        return rectE;
    }

    public static Path getPathF() {
        return pathF;
    }

    public static Paint getPaintB() {
        return paintB;
    }
}
