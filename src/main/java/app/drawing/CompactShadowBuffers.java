/*
 * Two paints, two BlurParams, one bounds rectangle and one path, built once at class load as
 * static objects that any referencing code shares and mutates.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class CompactShadowBuffers {
    public static final Paint paint = new Paint();
    public static final Paint paint2 = new Paint();
    public static final BlurParams blur = new BlurParams();
    public static final BlurParams blur2 = new BlurParams();
    public static final RectF bounds = new RectF();
    public static final Path path = new Path();
}
