/*
 * Draws every icon bitmap for the camera screens: each drawing method passes a size, a colour and
 * a word to icon, which fills a rounded shape and hands the word to drawWord for centring. The
 * colour comes from stateColor, which maps the enabled and selected flags onto four constants.
 * Property-value methods take their word from the PTP library's name for the value, with "N/A"
 * when it has none. loadThumbnail returns a Bitmap for one property code and a String for every
 * other, so callers must check the type of the returned Object. The battery icon starts from a
 * blank icon and paints its own level bar and text over it.
 */
package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

/**
 * The app's drawn icons. The original artwork is missing: each icon is a plain placeholder of the
 * asked size, one solid rounded shape whose colour tells the state (enabled / checked or
 * highlighted / disabled), with a short word naming the button.
 */
public final class ArgUtils {

    /** Canon image format property (0xD120): its values are shown as images, others as text. */
    private static final int IMAGE_FORMAT_PROPERTY = 53536;

    /**
     * The four colours form a two-by-two table over enabled and selected; stateColor is the only
     * method that picks among them.
     */
    private static final int NORMAL = Color.rgb(60, 60, 60);
    private static final int SELECTED = Color.rgb(230, 140, 20);
    private static final int DISABLED = Color.rgb(120, 120, 120);
    private static final int DISABLED_SELECTED = Color.rgb(140, 100, 50);

    private ArgUtils() {
    }

    /**
     * A disabled but selected button gets its own brownish colour, so a checked state stays
     * visible while the button is disabled.
     */
    private static int stateColor(boolean enabled, boolean selected) {
        if (enabled) {
            return selected ? SELECTED : NORMAL;
        }
        return selected ? DISABLED_SELECTED : DISABLED;
    }

    /** One rounded shape filling the bitmap, a word centred on it. */
    private static Bitmap icon(PointF size, int color, String word, boolean enabled) {
        // Sizes are truncated to whole pixels and raised to at least 1, because createBitmap
        // rejects zero or negative sizes; a size of 0.6 by 40.9 gives a 1 by 40 bitmap.
        int w = Math.max(1, (int) size.x);
        int h = Math.max(1, (int) size.y);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The corner radius is a fifth of the shorter side: a 100 by 40 icon gets radius 8.
        float radius = Math.min(w, h) * 0.2f;
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // A null or empty word leaves only the shape, which drawBatteryIcon relies on before
        // writing its own text.
        if (word != null && word.length() > 0) {
            drawWord(canvas, w, h, word, enabled ? Color.WHITE : Color.rgb(220, 220, 220));
        }
        return bitmap;
    }

    private static void drawWord(Canvas canvas, int w, int h, String word, int color) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(color);
        text.setTextAlign(Paint.Align.CENTER);
        // Text starts at 40 % of the height and shrinks in proportion when it is wider than 90 %
        // of the width: with h 50 the size is 20, and a word measuring 60 px in a 40 px wide icon
        // gives a limit of 36, so the size becomes 20 * 36 / 60 = 12.
        float textSize = h * 0.4f;
        text.setTextSize(textSize);
        float width = text.measureText(word);
        if (width > w * 0.9f) {
            text.setTextSize(textSize * w * 0.9f / width);
        }
        Paint.FontMetrics fm = text.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs sit centred on the middle line.
        canvas.drawText(word, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, text);
    }

    /** Text of a property value as the camera names it; "N/A" when it has no name. */
    private static String valueText(int propertyCode, int value) {
        // Goes through the library's single instance; a null answer becomes "N/A", so every caller
        // always gets a non-null word.
        String text = PtpLibrary.INSTANCE.PtpGenericInterface_StringForPropertyCodeValue(propertyCode, value);
        return text != null ? text : "N/A";
    }

    public static Bitmap drawLiveViewIcon(PointF size, boolean enabled, boolean checked) {
        return icon(size, stateColor(enabled, checked), "LV", enabled);
    }

    public static Bitmap drawMovieIcon(PointF size, boolean enabled, boolean checked) {
        return icon(size, stateColor(enabled, checked), "Movie", enabled);
    }

    /**
     * Either checked or highlight selects the highlight colour, so the two states look the same on
     * this icon.
     */
    public static Bitmap drawFocusStackIcon(PointF size, boolean enabled, boolean checked, boolean highlight) {
        return icon(size, stateColor(enabled, checked || highlight), "Stack", enabled);
    }

    /**
     * The plus and increment icons, and likewise the minus and decrement icons, produce identical
     * bitmaps.
     */
    public static Bitmap drawPlusIcon(PointF size) {
        return icon(size, NORMAL, "+", true);
    }

    public static Bitmap drawMinusIcon(PointF size) {
        return icon(size, NORMAL, "-", true);
    }

    public static Bitmap drawDelayIcon(PointF size) {
        return icon(size, NORMAL, "Delay", true);
    }

    public static Bitmap drawIntervalIcon(PointF size) {
        return icon(size, NORMAL, "Intvl", true);
    }

    public static Bitmap drawShotsIcon(PointF size) {
        return icon(size, NORMAL, "Shots", true);
    }

    public static Bitmap drawStepIcon(PointF size) {
        return icon(size, NORMAL, "Step", true);
    }

    public static Bitmap drawStartIcon(PointF size) {
        return icon(size, NORMAL, "Start", true);
    }

    public static Bitmap drawSecondaryIcon(PointF size) {
        return icon(size, NORMAL, "More", true);
    }

    public static Bitmap drawSettingsIcon(PointF size) {
        return icon(size, NORMAL, "Set", true);
    }

    public static Bitmap drawZoomInIcon(PointF size) {
        return icon(size, NORMAL, "Zoom+", true);
    }

    public static Bitmap drawZoomOutIcon(PointF size) {
        return icon(size, NORMAL, "Zoom-", true);
    }

    public static Bitmap drawExpandedIcon(PointF size) {
        return icon(size, NORMAL, "Less", true);
    }

    public static Bitmap drawIncrementIcon(PointF size) {
        return icon(size, NORMAL, "+", true);
    }

    public static Bitmap drawDecrementIcon(PointF size) {
        return icon(size, NORMAL, "-", true);
    }

    /**
     * Arrows are never drawn in the selected colours; only the enabled flag changes them.
     */
    public static Bitmap createLeftArrowBitmap(PointF size, boolean enabled) {
        return icon(size, stateColor(enabled, false), "<", enabled);
    }

    public static Bitmap createRightArrowBitmap(PointF size, boolean enabled) {
        return icon(size, stateColor(enabled, false), ">", enabled);
    }

    /**
     * Battery: the body is filled up to the level (green, yellow below 50 %, red below 20 %) and
     * the level is written on it, with a "+" while charging.
     */
    public static Bitmap drawBatteryIcon(PointF size, int level, boolean charging) {
        Bitmap bitmap = icon(size, Color.rgb(40, 40, 40), null, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The level is clamped to 0..100, so a level of 130 draws a full bar and a level of -5
        // draws an empty one, and the fill never starts outside the bitmap.
        int clamped = Math.max(0, Math.min(100, level));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(clamped < 20 ? Color.rgb(200, 30, 30)
                : clamped < 50 ? Color.rgb(200, 170, 0) : Color.rgb(40, 160, 60));
        Canvas canvas = new Canvas(bitmap);
        // The fill starts at h * (100 - level) / 100: at level 30 in a 50 px tall icon it starts
        // at y = 35 and covers the bottom 15 px. It is a plain rectangle drawn over the rounded
        // corners.
        canvas.drawRect(0, h * (100 - clamped) / 100f, w, h, paint);
        // For example, level 30 while charging writes "30%+".
        drawWord(canvas, w, h, clamped + "%" + (charging ? "+" : ""), Color.WHITE);
        return bitmap;
    }

    /** Image of a property value (image-format cells): its name on a state-coloured shape. */
    public static Object drawPropertyIcon(PointF size, int propertyCode, Integer value, boolean highlight, boolean enabled) {
        return icon(size, stateColor(enabled, highlight), valueText(propertyCode, value), enabled);
    }

    /** Image-format cells get an image, the other formats their name as text. */
    public static Object loadThumbnail(PointF size, int propertyCode, Integer value, boolean highlight, boolean enabled) {
        // Only the image-format property is drawn; for every other property code the value's name
        // is returned as text.
        if (propertyCode == IMAGE_FORMAT_PROPERTY) {
            return drawPropertyIcon(size, propertyCode, value, highlight, enabled);
        }
        return valueText(propertyCode, value);
    }

    /** The text of the given value of the property. */
    public static Object renderPropertyValue(CRProperty property, int value, PointF size, boolean highlight, boolean enabled) {
        return valueText(property.propertyCode, value);
    }

    /**
     * Gives the same text as renderPropertyValue.
     */
    public static Object formatValue(CRProperty property, int value, PointF size, boolean highlight, boolean enabled) {
        return renderPropertyValue(property, value, size, highlight, enabled);
    }

    /**
     * Metering and white-balance icons are drawn the same way: the value's name on a shape
     * coloured by the state.
     */
    public static Bitmap drawMeteringIcon(PointF size, int propertyCode, int value, boolean highlight, boolean enabled, boolean white) {
        return icon(size, stateColor(enabled, highlight), valueText(propertyCode, value), enabled);
    }

    public static Bitmap drawWhiteBalanceIcon(PointF size, int propertyCode, int value, boolean highlight, boolean enabled, boolean white) {
        return icon(size, stateColor(enabled, highlight), valueText(propertyCode, value), enabled);
    }
}
