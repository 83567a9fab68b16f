/*
 * Holds one Paint and fourteen RectF and Path pairs as static final fields, each built once when
 * the class loads and shared by every caller. Final fixes the references only; every object
 * remains mutable and keeps the values its last user left.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class NodeDrawHelpers {

    /**
     * Starts from default Paint settings; anything a caller changes here carries into later draws.
     */
    public static final Paint paint = new Paint();
    /**
     * Each RectF starts at zero on all sides and each Path starts empty; reading one without
     * setting it first yields whatever an earlier caller stored.
     */
    public static final RectF bounds = new RectF();
    public static final Path outline = new Path();

    public static final RectF clipBounds = new RectF();
    public static final Path clipPath = new Path();

    public static final RectF innerBounds = new RectF();
    public static final Path innerPath = new Path();

    public static final RectF outerBounds = new RectF();
    public static final Path outerPath = new Path();

    public static final RectF hitBounds = new RectF();
    public static final Path hitPath = new Path();

    public static final RectF labelBounds = new RectF();
    public static final Path labelPath = new Path();

    public static final RectF tickBounds = new RectF();
    public static final Path tickPath = new Path();

    public static final RectF pivotBounds = new RectF();
    public static final Path pivotPath = new Path();

    public static final RectF cornerBounds = new RectF();
    public static final Path cornerPath = new Path();

    public static final RectF edgeBounds = new RectF();
    public static final Path edgePath = new Path();

    public static final RectF shadowBounds = new RectF();
    public static final Path shadowPath = new Path();

    public static final RectF glowBounds = new RectF();
    public static final Path glowPath = new Path();

    public static final RectF frameBounds = new RectF();
    public static final Path framePath = new Path();

    public static final RectF markerBounds = new RectF();
    public static final Path markerPath = new Path();
}
