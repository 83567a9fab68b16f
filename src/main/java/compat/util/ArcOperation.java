/*
 * Starts the given EdgePath with reset(size * scale, 180, 90), then draws a line to (size * scale,
 * 0), since sin 90° is 1 and sin 0° is 0.
 */
package compat.util;

import shape.TransitionStrategy;

public final class ArcOperation extends TransitionStrategy {

    @Override
    public final void applyArc(float scale, float size, EdgePath path) {
        path.reset(size * scale, 180.0f, 90.0f);
        double sin = Math.sin(Math.toRadians(90.0f));
        double sizeValue = size;
        double scaleValue = scale;
        path.lineTo((float) (sin * sizeValue * scaleValue), (float) (Math.sin(Math.toRadians(0.0f)) * sizeValue * scaleValue));
    }

    public ArcOperation(int mode) {
        super(mode);
    }
}
