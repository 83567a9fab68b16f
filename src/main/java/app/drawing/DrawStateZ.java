/*
 * The largest shared scratch set here: two Paints, two BlurParams and fourteen RectF/Path pairs,
 * running from rectE/pathF to rectCapE/pathCapF. Everything is created once at class load and
 * reached only through public static fields. Every user therefore works on the same objects and
 * sees the state others left behind.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateZ {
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
    public static final RectF rectK = new RectF();
    public static final Path pathL = new Path();
    public static final RectF rectM = new RectF();
    public static final Path pathN = new Path();
    public static final RectF rectO = new RectF();
    public static final Path pathP = new Path();
    public static final RectF rectQ = new RectF();
    public static final Path pathR = new Path();
    public static final RectF rectS = new RectF();
    public static final Path pathT = new Path();
    public static final RectF rectU = new RectF();
    public static final Path pathV = new Path();
    public static final RectF rectW = new RectF();
    public static final Path pathX = new Path();
    public static final RectF rectY = new RectF();
    public static final Path pathZ = new Path();
    /**
     * After rectY/pathZ the names take a Cap prefix, but the RectF-then-Path alternation continues
     * through the last field.
     */
    public static final RectF rectCapA = new RectF();
    public static final Path pathCapB = new Path();
    public static final RectF rectCapC = new RectF();
    public static final Path pathCapD = new Path();
    public static final RectF rectCapE = new RectF();
    public static final Path pathCapF = new Path();
}
