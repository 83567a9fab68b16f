/*
 * Callback that delivers three ints, pw, sw and textScale, in one call.
 */
package app.drawing;

public interface DimensionListener {
    void onDimensions(final int pw, final int sw, final int textScale);
}
