/*
 * Shares one Paint, a RectF, a Path, a TextPaint and a TextLayoutCache among all callers, each
 * created once at class load and kept mutable.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import app.ui.TextLayoutCache;

public abstract class LabelDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final TextPaint textPaint = new TextPaint();
    public static final TextLayoutCache lookupHelper = new TextLayoutCache();

}
