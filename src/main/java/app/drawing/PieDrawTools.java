/*
 * One Paint, RectF, Path, TextPaint and TextLayoutCache, each created at class load and shared by
 * all callers, so state set by one persists.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import app.ui.TextLayoutCache;

public abstract class PieDrawTools {

    public static final Paint paint = new Paint();
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final TextPaint textPaint = new TextPaint();
    public static final TextLayoutCache lookupHelper = new TextLayoutCache();

}
