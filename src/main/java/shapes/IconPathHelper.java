package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.EventListener;

/**
 * Geometry and paint helpers shared by the drawn icons: coordinates are given as fractions of a
 * bounds rectangle plus an offset, and paths/paints are prepared the same way everywhere.
 */
public final class IconPathHelper {

    private IconPathHelper() {
    }

    /** x at fraction f of the width of r, plus offset o. */
    public static float xAt(RectF r, float f, float o) {
        return r.width() * f + o;
    }

    public static float scaleX(RectF r, float f, float o) {
        return xAt(r, f, o);
    }

    public static float scaledX(RectF r, float f, float o) {
        return xAt(r, f, o);
    }

    public static float scaledWidth(RectF r, float f, float o) {
        return xAt(r, f, o);
    }

    /** y at fraction f of the height of r, plus offset o. */
    public static float yAt(RectF r, float f, float o) {
        return r.height() * f + o;
    }

    public static float scaleY(RectF r, float f, float o) {
        return yAt(r, f, o);
    }

    public static float scaledY(RectF r, float f, float o) {
        return yAt(r, f, o);
    }

    public static float scaledHeight(RectF r, float f, float o) {
        return yAt(r, f, o);
    }

    /** Left of a box of the given width placed at fraction f of the free width of r, plus o. */
    public static float boxLeft(RectF r, float size, float f, float o) {
        return (r.width() - size) * f + o;
    }

    public static float offsetInWidth(RectF r, float size, float f, float o) {
        return boxLeft(r, size, f, o);
    }

    public static float centeredOffsetX(RectF r, float size, float f, float o) {
        return boxLeft(r, size, f, o);
    }

    public static float alignedX(RectF r, float size, float f, float o) {
        return boxLeft(r, size, f, o);
    }

    /** Top of a box of the given height placed at fraction f of the free height of r, plus o. */
    public static float boxTop(RectF r, float size, float f, float o) {
        return (r.height() - size) * f + o;
    }

    public static float offsetInHeight(RectF r, float size, float f, float o) {
        return boxTop(r, size, f, o);
    }

    public static float centeredOffsetY(RectF r, float size, float f, float o) {
        return boxTop(r, size, f, o);
    }

    public static float alignedY(RectF r, float size, float f, float o) {
        return boxTop(r, size, f, o);
    }

    public static float centerOffset(RectF r, float size, float f, float o) {
        return boxTop(r, size, f, o);
    }

    public static float sum(float a, float b, float c, float d) {
        return a + b + c + d;
    }

    public static float edge(float a, float b, float c, float d) {
        return sum(a, b, c, d);
    }

    /** Moves p to (x, y at fraction fy of the height of r plus top). */
    public static void moveTo(RectF r, float fy, float top, Path p, float x) {
        p.moveTo(x, r.height() * fy + top);
    }

    public static void lineTo(RectF r, float fy, float top, Path p, float x) {
        p.lineTo(x, r.height() * fy + top);
    }

    public static void lineToAndClose(RectF r, float fy, float top, Path p, float x) {
        lineTo(r, fy, top, p, x);
        p.close();
    }

    public static void setPaint(Paint p, int flags, Paint.Style style, int color) {
        p.reset();
        p.setFlags(flags);
        p.setStyle(style);
        p.setColor(color);
    }

    public static void preparePaint(Paint p, int flags, Paint.Style style, int color) {
        setPaint(p, flags, style, color);
    }

    public static void resetFill(Paint p, int flags, Paint.Style style, int color) {
        setPaint(p, flags, style, color);
    }

    public static void resetPaint(Paint p, int flags, Paint.Style style, int color) {
        setPaint(p, flags, style, color);
    }

    /** Ends p with a line to (x, y), closes it and resets the paint to the given flags. */
    public static void closePath(Path p, float x, float y, Paint paint, int flags) {
        p.lineTo(x, y);
        p.close();
        paint.reset();
        paint.setFlags(flags);
    }

    public static void closeAndReset(Path p, float x, float y, Paint paint, int flags) {
        closePath(p, x, y, paint, flags);
    }

    public static void lineToAndResetPaint(Path p, float x, float y, Paint paint, int flags) {
        closePath(p, x, y, paint, flags);
    }

    public static void closeAndResetPaint(Path p, Paint paint, int flags) {
        p.close();
        paint.reset();
        paint.setFlags(flags);
    }

    public static void preparePaint(Path p, Paint paint, int flags) {
        closeAndResetPaint(p, paint, flags);
    }

    public static void closeAndSetPaint(Path p, Paint paint, int flags, Paint.Style style, int color) {
        p.close();
        setPaint(paint, flags, style, color);
    }

    public static void closeAndPreparePaint(Path p, Paint paint, int flags, Paint.Style style, int color) {
        closeAndSetPaint(p, paint, flags, style, color);
    }

    /** Fills the shadow layer with its colour and restores the two layers saved before. */
    public static void drawColor(Canvas c, int color) {
        c.drawColor(color);
        c.restore();
        c.restore();
    }

    public static void drawColorAndRestore(Canvas c, int color) {
        drawColor(c, color);
    }

    public static void fillAfterShadow(Canvas c, int color, Paint paint, Paint.Style style, int color2) {
        drawColor(c, color);
        paint.setStyle(style);
        paint.setColor(color2);
    }

    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** The app.ui.icons.Messages outline: a + b + c. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static void notifyListener(EventListener listener) {
        listener.getClass();
    }

    public static void castToListener(Object listener) {
        listener.getClass();
    }
}
