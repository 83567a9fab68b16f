package icons;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.drawing.BlurParams;

/** Shared paint, shadow, frame and path of the left arrow icon; reset them before each use. */
public final class LeftArrowIcon {
    public static final Paint paint = new Paint();
    public static final BlurParams shadow = new BlurParams();
    public static final RectF frame = new RectF();
    public static final Path path = new Path();
    public static final Paint shadowPaint = new Paint();

    private LeftArrowIcon() {
    }
}
