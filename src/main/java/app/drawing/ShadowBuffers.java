/*
 * Two paints, two BlurParams and thirteen numbered rectangle-and-path pairs held as static objects
 * allocated once at class load. The class is abstract and has no instance members, so it is
 * reached only through these fields. Each field is a single shared mutable object, so values left
 * by earlier drawing persist.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShadowBuffers {
    public static final Paint paint = new Paint();
    public static final Paint paint2 = new Paint();
    /**
     * A BlurParams keeps its built filter across uses, so reusing blur with an unchanged radius
     * hands the paint the same filter object.
     */
    public static final BlurParams blur = new BlurParams();
    public static final BlurParams blur2 = new BlurParams();
    /**
     * A RectF is changed in place, so writing into bounds changes it for every other holder of
     * this reference.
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
    public static final RectF bounds12 = new RectF();
    public static final Path path12 = new Path();
    public static final RectF bounds13 = new RectF();
    public static final Path path13 = new Path();
}
