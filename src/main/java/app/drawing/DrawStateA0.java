/*
 * Shared scratch drawing objects: two Paints, two BlurParams and two RectF/Path pairs, each
 * created once when the class loads. Every caller gets the same instances, and nothing here resets
 * them, so state left by one draw carries into the next.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateA0 {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final BlurParams scratchC = new BlurParams();
    public static final BlurParams scratchD = new BlurParams();
    public static final RectF rectE = new RectF();
    public static final Path pathF = new Path();
    public static final RectF rectG = new RectF();
    public static final Path pathH = new Path();

    /**
     * Every field except paintB has a getter, and each getter returns the shared instance itself;
     * paintB is reached only through its public field.
     */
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

    public static RectF getRectG() {
        return rectG;
    }

    public static Path getPathH() {
        return pathH;
    }
}
