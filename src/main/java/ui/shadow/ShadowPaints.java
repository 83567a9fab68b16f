/*
 * Holds reusable paints, colors and a path for drawing shadows, plus shared gradient color and
 * stop arrays. The three colors are opaque black (-16777216) with its alpha replaced by 68, 20 and
 * 0 out of 255.
 */
package ui.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {

    public static final int[] gradientColors3, gradientColors4;
    public static final float[] gradientStops3, gradientStops4;
    public final Paint ambientPaint;
    public int ambientColor;
    public final Paint clearPaint;
    public int keyColor;
    public final Path path;
    public final Paint shadowPaint;
    public final Paint blurPaint;
    public int spotColor;

    public ShadowPaints() {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.shadowPaint = new Paint();
        this.ambientColor = ColorUtils.setAlphaComponent(-16777216, 68);
        this.spotColor = ColorUtils.setAlphaComponent(-16777216, 20);
        this.keyColor = ColorUtils.setAlphaComponent(-16777216, 0);
        // shadowPaint starts with the alpha-68 color.
        this.shadowPaint.setColor(this.ambientColor);
        this.clearPaint.setColor(android.graphics.Color.TRANSPARENT);
        this.blurPaint = new Paint(Paint.DITHER_FLAG);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // Copies blurPaint after it is configured, so ambientPaint also dithers and fills.
        this.ambientPaint = new Paint(this.blurPaint);
    }

    static {
        // The color arrays start all zero and match their stop arrays in length, 3 and 4, as
        // gradient shaders require; the 4-stop array repeats 0.0 at the start.
        gradientColors3 = new int[3];
        gradientStops3 = new float[]{0.0f, 0.5f, 1.0f};
        gradientColors4 = new int[4];
        gradientStops4 = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    }
}
