/*
 * Two plain paints, two TextPaints each kept next to a TextLayoutCache, two BlurParams, two bounds
 * rectangles and one path, built once at class load and shared.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import app.ui.TextLayoutCache;

public abstract class TextShadowBuffers {
    public static final Paint paint = new Paint();
    public static final Paint paint2 = new Paint();
    /**
     * TextPaint extends Paint, so BlurParams.apply can also set a blur filter on textPaint.
     */
    public static final TextPaint textPaint = new TextPaint();
    public static final TextLayoutCache helper = new TextLayoutCache();
    public static final BlurParams blur = new BlurParams();
    public static final BlurParams blur2 = new BlurParams();
    public static final RectF bounds = new RectF();
    public static final Path path = new Path();
    public static final RectF bounds2 = new RectF();
    public static final TextPaint textPaint2 = new TextPaint();
    public static final TextLayoutCache helper2 = new TextLayoutCache();
}
