/*
 * Holds one Paint and three RectF and Path pairs, created once at class load and shared by all
 * callers; values set by one caller remain for the next.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class IconDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

}
