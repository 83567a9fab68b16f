/*
 * Builds anti-aliased paints whose color comes from a small selector value: one constructor makes
 * a fill, the other a stroke of the given width.
 */
package app.camera.ui;

import android.graphics.Color;
import android.graphics.Paint;

public final class ColorPaint extends Paint {
    public ColorPaint(int i) {
        super();
        this.setStyle(Paint.Style.FILL);
        this.setAntiAlias(true);
        // Selector 1 picks green, 2 picks blue, and any other value, including 0 or negatives,
        // picks red, all at alpha 128 of 255.
        switch (i) {
            case 1:
                this.setColor(Color.argb(128, 0, 255, 0));
                break;
            case 2:
                this.setColor(Color.argb(128, 0, 0, 255));
                break;
            default:
                this.setColor(Color.argb(128, 255, 0, 0));
                break;
        }
    }

    public ColorPaint(float f, int i) {
        super();
        this.setStyle(Paint.Style.STROKE);
        this.setAntiAlias(true);
        this.setStrokeWidth(f);
        // The selector works as in the fill constructor: only 1 and 2 get their own packed color
        // ints, and every other value takes the default.
        switch (i) {
            case 1:
                this.setColor(-16711936);
                break;
            case 2:
                this.setColor(-16776961);
                break;
            default:
                this.setColor(-65536);
                break;
        }
    }
}
