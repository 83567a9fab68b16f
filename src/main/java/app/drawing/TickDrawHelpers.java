/*
 * Keeps one Paint and seven RectF and Path pairs in static final fields, made once at class load,
 * each also returned by a static getter. A getter and its field give the same object, so state set
 * through either is what every later caller sees. Nothing here resets them, so a caller should set
 * each value it needs before drawing.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class TickDrawHelpers {

    /**
     * Begins with default Paint settings; a style or color one caller sets stays for the next.
     */
    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

    public static final RectF outerBounds = new RectF();
    public static final Path outerPath = new Path();

    public static final RectF hitBounds = new RectF();
    public static final Path hitPath = new Path();

    public static final RectF labelBounds = new RectF();
    public static final Path labelPath = new Path();

    public static final RectF tickBounds = new RectF();
    public static final Path tickPath = new Path();

    /**
     * Returns the shared Paint itself, not a copy; changes made through it persist for all later
     * users of this class.
     */
    public static Paint getPaint() {
        return paint;
    }

    public static RectF getBounds() {
        return bounds;
    }

    public static Path getOutline() {
        return outline;
    }

    public static RectF getClipBounds() {
        return clipBounds;
    }

    public static Path getClipPath() {
        return clipPath;
    }

    public static RectF getInnerBounds() {
        return innerBounds;
    }

    public static Path getInnerPath() {
        return innerPath;
    }

    public static RectF getOuterBounds() {
        return outerBounds;
    }

    public static Path getOuterPath() {
        return outerPath;
    }

    /**
     * Returns the instance held in hitBounds, so bounds written through this getter are the ones
     * the field shows.
     */
    public static RectF getHitBounds() {
        return hitBounds;
    }

    public static Path getHitPath() {
        return hitPath;
    }

    public static RectF getLabelBounds() {
        return labelBounds;
    }

    public static Path getLabelPath() {
        return labelPath;
    }

    public static RectF getTickBounds() {
        return tickBounds;
    }

    public static Path getTickPath() {
        return tickPath;
    }
}
