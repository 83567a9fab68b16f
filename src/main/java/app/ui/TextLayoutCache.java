package app.ui;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Holds the last StaticLayout built and returns it again while width, alignment, text and paint
 * (with its text size and typeface) are unchanged; any change builds a new one.
 */
public final class TextLayoutCache {
    private Layout layout;
    private int width;
    private Layout.Alignment alignment;
    private CharSequence text;
    private TextPaint paint;
    private float textSize;
    private android.graphics.Typeface typeface;

    public Layout get(int width, Layout.Alignment alignment, CharSequence text, TextPaint paint) {
        if (layout == null || this.width != width || this.alignment != alignment
                || !text.equals(this.text) || paint != this.paint
                || paint.getTextSize() != textSize || paint.getTypeface() != typeface) {
            this.width = width;
            this.alignment = alignment;
            this.text = text;
            this.paint = paint;
            this.textSize = paint.getTextSize();
            this.typeface = paint.getTypeface();
            layout = new StaticLayout(text, paint, width, alignment, 1.0f, 0.0f, false);
        }
        return layout;
    }
}
