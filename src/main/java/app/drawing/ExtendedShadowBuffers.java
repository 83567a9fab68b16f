/*
 * Static drawing objects for shadow work: two paints, two BlurParams and eleven numbered
 * rectangle-and-path pairs, each built once when the class loads. The references are final but the
 * objects are mutable and shared by all code that reads these fields. State left by one drawing
 * pass therefore carries into the next unless it is reset.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ExtendedShadowBuffers {
    public static final Paint paint = new Paint();
    public static final Paint paint2 = new Paint();
    public static final BlurParams blur = new BlurParams();
    public static final BlurParams blur2 = new BlurParams();
    /**
     * Nothing here assigns a numbered pair to a user, so uses that overlap in time need distinct
     * numbers.
     */
    public static final RectF bounds = new RectF();
    public static final Path path = new Path();
    public static final RectF bounds2 = new RectF();
    public static final Path path2 = new Path();
    public static final RectF bounds3 = new RectF();
    public static final Path path3 = new Path();
    public static final RectF bounds4 = new RectF();
    public static final Path path4 = new Path();
    public static final RectF bounds5 = new RectF();
    public static final Path path5 = new Path();
    public static final RectF bounds6 = new RectF();
    public static final Path path6 = new Path();
    public static final RectF bounds7 = new RectF();
    public static final Path path7 = new Path();
    public static final RectF bounds8 = new RectF();
    public static final Path path8 = new Path();
    public static final RectF bounds9 = new RectF();
    public static final Path path9 = new Path();
    public static final RectF bounds10 = new RectF();
    public static final Path path10 = new Path();
    public static final RectF bounds11 = new RectF();
    public static final Path path11 = new Path();
}
