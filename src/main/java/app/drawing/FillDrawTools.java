/*
 * Holds one Paint and four RectF and Path pairs, made once at class load and shared by all
 * callers; each keeps whatever values its last user set.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class FillDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

    public static final RectF outerBounds = new RectF();
    public static final Path outerPath = new Path();

}
