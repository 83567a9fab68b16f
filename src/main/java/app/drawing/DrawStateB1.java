/*
 * Keeps one PorterDuff SRC_IN transfer mode, built once when the class loads, for reuse wherever a
 * Paint needs it.
 */
package app.drawing;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public abstract class DrawStateB1 {
    public static final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    static {
        new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }
}
