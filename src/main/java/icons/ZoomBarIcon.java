/*
 * A static holder for one shared paint and six frame/path pairs: the background, the wide and tele
 * areas, their glyphs and the marker. The zoom bar drawing reuses these instances on each draw,
 * and the private constructor keeps the class from being created.
 */
package icons;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** Shared paint and frame/path pairs of the zoom bar icon; reset them before each use. */
public final class ZoomBarIcon {
    public static final Paint paint = new Paint();
    /**
     * Each RectF bounds the Path declared after it, one pair for each part of the bar.
     */
    public static final RectF backgroundFrame = new RectF();
    public static final Path backgroundPath = new Path();
    public static final RectF wideAreaFrame = new RectF();
    public static final Path wideAreaPath = new Path();
    public static final RectF wideGlyphFrame = new RectF();
    public static final Path wideGlyphPath = new Path();
    public static final RectF teleAreaFrame = new RectF();
    public static final Path teleAreaPath = new Path();
    public static final RectF teleGlyphFrame = new RectF();
    public static final Path teleGlyphPath = new Path();
    public static final RectF markerFrame = new RectF();
    public static final Path markerPath = new Path();

    private ZoomBarIcon() {
    }
}
