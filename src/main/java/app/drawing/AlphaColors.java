/*
 * Produces black at a caller-chosen alpha by passing the red, green and blue channels of
 * Color.BLACK to Color.argb.
 */
package app.drawing;

import android.graphics.Color;

public abstract class AlphaColors extends Color {
    public static int withAlpha(final int alpha) {
        return Color.argb(alpha, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
    }
}
