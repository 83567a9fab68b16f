/*
 * Keeps one Paint and two RectF and Path pairs as class-wide instances; values left by an earlier
 * caller persist, so set each before use.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ArcDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

}
