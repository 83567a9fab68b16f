/*
 * Holds shadow offset, radius and color for a paint, and lazily builds a normal blur mask filter
 * that is reused until setShadow gets a different radius.
 */
package app.drawing;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

public final class BlurParams {
    public float offsetX;
    public float offsetY;
    public float radius;
    public int color;
    public BlurMaskFilter maskFilter;

    public final void setShadow(float offsetX, float offsetY, float radius, int color) {
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // The cached filter is only valid for the radius it was built with
        if (this.radius != radius) {
            this.maskFilter = null;
            this.radius = radius;
        }
    }

    public final void apply(Paint paint) {
        // A zero or negative radius returns early, leaving whatever mask filter the paint already
        // has.
        if (radius <= 0)
            return;

        if (maskFilter == null)
            maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);

        paint.setMaskFilter(maskFilter);
    }
}
