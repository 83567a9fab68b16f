package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import app.ui.TextLayoutCache;

/**
 * Shared Paint, shape objects and two independent TextPaint/TextLayoutCache sets. All of them keep
 * their state between uses.
 */
public abstract class TextCache {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final TextPaint textPaint5 = new TextPaint();

    public static final TextLayoutCache measure6 = new TextLayoutCache();

    public static final RectF bounds7 = new RectF();

    public static final TextPaint textPaint8 = new TextPaint();

    public static final TextLayoutCache measure9 = new TextLayoutCache();

    public TextCache() {
    }
}
