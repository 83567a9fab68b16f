/*
 * Draws one of three white vector icons into a square bitmap once an ImageView has been laid out,
 * then sets that bitmap as the view's image. The instance never registers itself as a listener. On
 * the first global-layout callback it removes itself, sizes the bitmap from the view's shorter
 * side minus padding, and traces a Path through IconPathHelper using fractions of the bitmap
 * bounds. It then paints the path with Paint and Path objects held as static members of
 * ArcDrawTools, BarDrawTools or NodeDrawTools. Because those objects are shared, each branch
 * resets the path and paint before use. The kind field alone picks the branch, and the fragment
 * only supplies Resources for the drawable.
 */
package app.camera.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.jalvebex.jalvebex2.gui.ConnectionFragment;

import app.drawing.ArcDrawTools;
import app.drawing.BarDrawTools;
import app.drawing.BlurParams;
import app.drawing.NodeDrawTools;
import app.drawing.DrawStateB1;
import shapes.IconPathHelper;

/**
 * All three fields are final and set once, so an instance is tied to a single view and a single
 * icon kind.
 */
public final class IconRenderer implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Selects the icon: 0 and 1 pick the first two branches, and every other value, negative ones
     * included, falls to the default branch.
     */
    public final int kind;
    /**
     * Read only for getResources(), so the BitmapDrawable is built with the fragment's resources
     * and their display density.
     */
    public final ConnectionFragment fragment;
    /**
     * The view whose size sets the bitmap size and which receives the result. Its tree observer is
     * the one this listener removes itself from.
     */
    public final ImageView imageView;

    /**
     * Only stores the arguments. Nothing is measured or drawn until onGlobalLayout runs.
     */
    public IconRenderer(ConnectionFragment fragment, ImageView imageView, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.imageView = imageView;
    }

    /**
     * Called on every global layout pass while registered, so each branch unregisters before
     * drawing. Width and height are read after layout, and a zero or tiny size still falls back to
     * a 100-pixel side.
     */
    @Override
    public final void onGlobalLayout() {
        // kind is final, so the same branch is taken on every call.
        switch (kind) {
            case 0: {
                // folder icon
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView iv = imageView;
                // Example: a 120 by 96 view gives min 96 minus 8, so 88 pixels per side. A view
                // whose shorter side is 8 pixels or less gives zero or less, and the next line
                // uses 100 instead.
                int reference = Math.min(iv.getWidth(), iv.getHeight()) - (2 * 4); // padding
                float side = reference > 0 ? (float) reference : 100;
                PointF size = new PointF(side, side);

                Resources res = fragment.getResources();
                // The side is already a whole number of at least 1, so the int cast loses nothing
                // and createBitmap never gets a zero or negative size.
                Bitmap bmp = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bmp);
                // bounds starts at 0,0, so left and top below are both zero, and every path point
                // comes from the fractions paired with bounds.
                final RectF bounds = new RectF(0, 0, size.x, size.y);

                // These are static members of ArcDrawTools, shared with any other code using that
                // class, which is why the path is reset before it is rebuilt.
                Paint paint = ArcDrawTools.paint;
                // Opaque white, reused for both shapes in this branch.
                int pcolor = Color.argb(255, 255, 255, 255);
                RectF mBounds = ArcDrawTools.bounds;
                float left = bounds.left;
                float top = bounds.top;
                mBounds.set(left + 2.61f, top + 44.2f, left + 127.41f, top + 117f);
                Path mOutline = ArcDrawTools.outline;
                // Without this reset, the new contour would be appended to whatever the shared
                // path held from an earlier draw.
                mOutline.reset();
                // Points are given as fractions paired with bounds and its origin rather than as
                // pixel values, so the same calls serve any side length.
                IconPathHelper.moveTo(bounds, 0.34f, top, mOutline, IconPathHelper.scaleX(bounds, 0.93525f, left));
                IconPathHelper.lineTo(bounds, 0.34f, top, mOutline, IconPathHelper.scaleX(bounds, 0.06475f, left));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.02050f, left), IconPathHelper.scaleY(bounds, 0.34f, top),
                        IconPathHelper.scaleX(bounds, 0.01825f, left), IconPathHelper.scaleY(bounds, 0.363f, top),
                        IconPathHelper.scaleX(bounds, 0.02075f, left), IconPathHelper.scaleY(bounds, 0.39125f, top));
                IconPathHelper.lineTo(bounds, 0.84875f, top, mOutline, IconPathHelper.scaleX(bounds, 0.05325f, left));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.05550f, left), IconPathHelper.scaleY(bounds, 0.87675f, top),
                        IconPathHelper.scaleX(bounds, 0.06200f, left), IconPathHelper.scaleY(bounds, 0.9f, top),
                        IconPathHelper.scaleX(bounds, 0.106f, left), IconPathHelper.scaleY(bounds, 0.9f, top));

                // The bottom edge is straight: the curve before it and this line both sit at the
                // 0.9 vertical fraction.
                IconPathHelper.lineTo(bounds, 0.9f, top, mOutline, IconPathHelper.scaleX(bounds, 0.8965f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.9415f, left), IconPathHelper.scaleY(bounds, 0.9f, top),
                        IconPathHelper.scaleX(bounds, 0.94675f, left), IconPathHelper.scaleY(bounds, 0.877f, top),
                        IconPathHelper.scaleX(bounds, 0.94925f, left), IconPathHelper.scaleY(bounds, 0.84875f, top));

                IconPathHelper.lineTo(bounds, 0.3855f, top, mOutline, IconPathHelper.scaleX(bounds, 0.9795f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.98175f, left), IconPathHelper.scaleY(bounds, 0.3575f, top),
                        IconPathHelper.scaleX(bounds, 0.9795f, left), IconPathHelper.scaleY(bounds, 0.34f, top),
                        IconPathHelper.scaleX(bounds, 0.93525f, left), IconPathHelper.scaleY(bounds, 0.34f, top));

                // The outer shape is closed before filling. Style and colour are set after the
                // helper call, so the fill is white whatever that call left on the paint.
                IconPathHelper.closeAndResetPaint(mOutline, paint, 1);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pcolor);
                // Drawn first. The second shape uses the same paint on the same canvas and adds to
                // this result.
                canvas.drawPath(mOutline, paint);

                RectF mClipBounds = ArcDrawTools.clipBounds;
                float clleft = bounds.left;
                float cltop = bounds.top;
                mClipBounds.set(clleft + 9.23f, cltop + 12.99f, clleft + 120.84f, cltop + 39f);
                // A second shared path from ArcDrawTools, reset and rebuilt from scratch like the
                // first.
                Path mClipPath = ArcDrawTools.clipPath;
                mClipPath.reset();
                // Starts at 0.9255 across and 0.21825 down. The final lineToAndClose returns to
                // that same point.
                IconPathHelper.moveTo(bounds, 0.21825f, cltop, mClipPath, IconPathHelper.scaleX(bounds, 0.9255f, clleft));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.92425f, clleft), IconPathHelper.scaleY(bounds, 0.18725f, cltop),
                        IconPathHelper.scaleX(bounds, 0.91425f, clleft), IconPathHelper.scaleY(bounds, 0.18f, cltop),
                        IconPathHelper.scaleX(bounds, 0.88775f, clleft), IconPathHelper.scaleY(bounds, 0.18f, cltop));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.88775f, clleft), IconPathHelper.scaleY(bounds, 0.18f, cltop),
                        IconPathHelper.scaleX(bounds, 0.58425f, clleft), IconPathHelper.scaleY(bounds, 0.18f, cltop),
                        IconPathHelper.scaleX(bounds, 0.52975f, clleft), IconPathHelper.scaleY(bounds, 0.18f, cltop));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.47525f, clleft), IconPathHelper.scaleY(bounds, 0.18f, cltop),
                        IconPathHelper.scaleX(bounds, 0.46875f, clleft), IconPathHelper.scaleY(bounds, 0.18075f, cltop),
                        IconPathHelper.scaleX(bounds, 0.4275f, clleft), IconPathHelper.scaleY(bounds, 0.1365f, cltop));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.39325f, clleft), IconPathHelper.scaleY(bounds, 0.0995f, cltop),
                        IconPathHelper.scaleX(bounds, 0.40675f, clleft), IconPathHelper.scaleY(bounds, 0.1f, cltop),
                        IconPathHelper.scaleX(bounds, 0.336f, clleft), IconPathHelper.scaleY(bounds, 0.1f, cltop));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.2795f, clleft), IconPathHelper.scaleY(bounds, 0.1f, cltop),
                        IconPathHelper.scaleX(bounds, 0.14775f, clleft), IconPathHelper.scaleY(bounds, 0.1f, cltop),
                        IconPathHelper.scaleX(bounds, 0.14775f, clleft), IconPathHelper.scaleY(bounds, 0.1f, cltop));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.10425f, clleft), IconPathHelper.scaleY(bounds, 0.1f, cltop),
                        IconPathHelper.scaleX(bounds, 0.08875f, clleft), IconPathHelper.scaleY(bounds, 0.09625f, cltop),
                        IconPathHelper.scaleX(bounds, 0.08475f, clleft), IconPathHelper.scaleY(bounds, 0.1415f, cltop));
                mClipPath.cubicTo(IconPathHelper.scaleX(bounds, 0.081f, clleft), IconPathHelper.scaleY(bounds, 0.18325f, cltop),
                        IconPathHelper.scaleX(bounds, 0.07225f, clleft), IconPathHelper.scaleY(bounds, 0.2845f, cltop),
                        IconPathHelper.scaleX(bounds, 0.071f, clleft), IconPathHelper.scaleY(bounds, 0.3f, cltop));
                // This shape's bottom is at the 0.3 fraction, above the first shape's top edge at
                // 0.34, so the two white fills leave a gap between them.
                IconPathHelper.lineTo(bounds, 0.3f, cltop, mClipPath, IconPathHelper.scaleX(bounds, 0.9295f, clleft));
                IconPathHelper.lineToAndClose(bounds, 0.21825f, cltop, mClipPath, IconPathHelper.scaleX(bounds, 0.9255f, clleft));

                IconPathHelper.resetPaint(paint, 1, Paint.Style.FILL, pcolor);
                canvas.drawPath(mClipPath, paint);

                // The bitmap is newly created on each run and is not kept by this class once
                // handed to the view.
                iv.setImageDrawable(new BitmapDrawable(res, bmp));
            } break;
            case 1: {
                // gear icon
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView iv = imageView;
                // Same sizing rule as the first branch: 4 pixels are taken off each side, so an
                // 88-pixel bitmap comes from a 96-pixel shorter side.
                float padding = 4;
                int reference = Math.min(iv.getWidth(), iv.getHeight()) - (2 * (int)padding); // padding
                float side = reference > 0 ? (float) reference : 100;
                PointF size = new PointF(side, side);
                Resources res = fragment.getResources();
                Bitmap bmp = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bmp);
                final RectF bounds = new RectF(0, 0, size.x, size.y);

                // Shared static objects from BarDrawTools, so the path is reset below and the
                // paint is reset before drawing.
                Paint paint = BarDrawTools.paint;
                int pcolor = Color.argb(255, 255, 255, 255);
                RectF mBounds = BarDrawTools.bounds;
                float left = bounds.left;
                float top = bounds.top;
                mBounds.set(left + 3.67f, top + 3.67f, left + 62.33f, top + 62.33f);
                Path mOutline = BarDrawTools.outline;
                mOutline.reset();
                // The outer contour runs around the teeth with straight segments and short curves.
                // It closes back on its start at 0.94444 across and 0.58006 down.
                IconPathHelper.moveTo(bounds, 0.58006f, top, mOutline, IconPathHelper.scaleX(bounds, 0.94444f, left));
                IconPathHelper.lineTo(bounds, 0.41994f, top, mOutline, IconPathHelper.scaleX(bounds, 0.94444f, left));

                IconPathHelper.lineTo(bounds, 0.40338f, top, mOutline, IconPathHelper.scaleX(bounds, 0.84444f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.83889f, left), IconPathHelper.scaleY(bounds, 0.3813f, top),
                        IconPathHelper.scaleX(bounds, 0.82778f, left), IconPathHelper.scaleY(bounds, 0.35921f, top),
                        IconPathHelper.scaleX(bounds, 0.81111f, left), IconPathHelper.scaleY(bounds, 0.32609f, top));

                IconPathHelper.lineTo(bounds, 0.24327f, top, mOutline, IconPathHelper.scaleX(bounds, 0.87222f, left));

                IconPathHelper.lineTo(bounds, 0.12733f, top, mOutline, IconPathHelper.scaleX(bounds, 0.75556f, left));

                IconPathHelper.lineTo(bounds, 0.18806f, top, mOutline, IconPathHelper.scaleX(bounds, 0.67222f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.64444f, left), IconPathHelper.scaleY(bounds, 0.1715f, top),
                        IconPathHelper.scaleX(bounds, 0.61667f, left), IconPathHelper.scaleY(bounds, 0.16046f, top),
                        IconPathHelper.scaleX(bounds, 0.59444f, left), IconPathHelper.scaleY(bounds, 0.15493f, top));

                IconPathHelper.lineTo(bounds, 0.05556f, top, mOutline, IconPathHelper.scaleX(bounds, 0.58333f, left));

                IconPathHelper.lineTo(bounds, 0.05556f, top, mOutline, IconPathHelper.scaleX(bounds, 0.42222f, left));

                IconPathHelper.lineTo(bounds, 0.15493f, top, mOutline, IconPathHelper.scaleX(bounds, 0.40556f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.37778f, left), IconPathHelper.scaleY(bounds, 0.16046f, top),
                        IconPathHelper.scaleX(bounds, 0.35556f, left), IconPathHelper.scaleY(bounds, 0.1715f, top),
                        IconPathHelper.scaleX(bounds, 0.32778f, left), IconPathHelper.scaleY(bounds, 0.18806f, top));

                IconPathHelper.lineTo(bounds, 0.12733f, top, mOutline, IconPathHelper.scaleX(bounds, 0.24444f, left));

                IconPathHelper.lineTo(bounds, 0.24327f, top, mOutline, IconPathHelper.scaleX(bounds, 0.12778f, left));

                IconPathHelper.lineTo(bounds, 0.32609f, top, mOutline, IconPathHelper.scaleX(bounds, 0.18333f, left));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.16667f, left), IconPathHelper.scaleY(bounds, 0.35369f, top),
                        IconPathHelper.scaleX(bounds, 0.16111f, left), IconPathHelper.scaleY(bounds, 0.37578f, top),
                        IconPathHelper.scaleX(bounds, 0.15f, left), IconPathHelper.scaleY(bounds, 0.40338f, top));
                IconPathHelper.lineTo(bounds, 0.41442f, top, mOutline, IconPathHelper.scaleX(bounds, 0.05556f, left));

                IconPathHelper.lineTo(bounds, 0.57453f, top, mOutline, IconPathHelper.scaleX(bounds, 0.05556f, left));
                IconPathHelper.lineTo(bounds, 0.5911f, top, mOutline, IconPathHelper.scaleX(bounds, 0.15556f, left));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.16111f, left), IconPathHelper.scaleY(bounds, 0.6187f, top),
                        IconPathHelper.scaleX(bounds, 0.17222f, left), IconPathHelper.scaleY(bounds, 0.64079f, top),
                        IconPathHelper.scaleX(bounds, 0.18889f, left), IconPathHelper.scaleY(bounds, 0.66839f, top));
                IconPathHelper.lineTo(bounds, 0.75121f, top, mOutline, IconPathHelper.scaleX(bounds, 0.13333f, left));

                IconPathHelper.lineTo(bounds, 0.86715f, top, mOutline, IconPathHelper.scaleX(bounds, 0.25f, left));

                IconPathHelper.lineTo(bounds, 0.81194f, top, mOutline, IconPathHelper.scaleX(bounds, 0.33333f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.35556f, left), IconPathHelper.scaleY(bounds, 0.82298f, top),
                        IconPathHelper.scaleX(bounds, 0.38333f, left), IconPathHelper.scaleY(bounds, 0.83402f, top),
                        IconPathHelper.scaleX(bounds, 0.41111f, left), IconPathHelper.scaleY(bounds, 0.84507f, top));
                IconPathHelper.lineTo(bounds, 0.94444f, top, mOutline, IconPathHelper.scaleX(bounds, 0.42778f, left));

                IconPathHelper.lineTo(bounds, 0.94444f, top, mOutline, IconPathHelper.scaleX(bounds, 0.59444f, left));
                IconPathHelper.lineTo(bounds, 0.84507f, top, mOutline, IconPathHelper.scaleX(bounds, 0.61111f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.63889f, left), IconPathHelper.scaleY(bounds, 0.83954f, top),
                        IconPathHelper.scaleX(bounds, 0.66111f, left), IconPathHelper.scaleY(bounds, 0.8285f, top),
                        IconPathHelper.scaleX(bounds, 0.68889f, left), IconPathHelper.scaleY(bounds, 0.81194f, top));
                IconPathHelper.lineTo(bounds, 0.87267f, top, mOutline, IconPathHelper.scaleX(bounds, 0.77222f, left));

                IconPathHelper.lineTo(bounds, 0.75673f, top, mOutline, IconPathHelper.scaleX(bounds, 0.88889f, left));

                IconPathHelper.lineTo(bounds, 0.67391f, top, mOutline, IconPathHelper.scaleX(bounds, 0.82778f, left));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.84444f, left), IconPathHelper.scaleY(bounds, 0.64631f, top),
                        IconPathHelper.scaleX(bounds, 0.85556f, left), IconPathHelper.scaleY(bounds, 0.6187f, top),
                        IconPathHelper.scaleX(bounds, 0.86111f, left), IconPathHelper.scaleY(bounds, 0.59662f, top));

                IconPathHelper.lineToAndClose(bounds, 0.58006f, top, mOutline, IconPathHelper.scaleX(bounds, 0.94444f, left));

                // A second subpath in the same Path. Four curves through 0.33333, 0.5 and 0.66667
                // across make a closed ring around the point 0.5 across and 0.49724 down, halfway
                // between 0.33161 and 0.66287.
                IconPathHelper.moveTo(bounds, 0.66287f, top, mOutline, IconPathHelper.scaleX(bounds, 0.5f, left));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.40556f, left), IconPathHelper.scaleY(bounds, 0.66287f, top),
                        IconPathHelper.scaleX(bounds, 0.33333f, left), IconPathHelper.scaleY(bounds, 0.5911f, top),
                        IconPathHelper.scaleX(bounds, 0.33333f, left), IconPathHelper.scaleY(bounds, 0.49724f, top));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.33333f, left), IconPathHelper.scaleY(bounds, 0.40338f, top),
                        IconPathHelper.scaleX(bounds, 0.40556f, left), IconPathHelper.scaleY(bounds, 0.33161f, top),
                        IconPathHelper.scaleX(bounds, 0.5f, left), IconPathHelper.scaleY(bounds, 0.33161f, top));

                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.59444f, left), IconPathHelper.scaleY(bounds, 0.33161f, top),
                        IconPathHelper.scaleX(bounds, 0.66667f, left), IconPathHelper.scaleY(bounds, 0.40338f, top),
                        IconPathHelper.scaleX(bounds, 0.66667f, left), IconPathHelper.scaleY(bounds, 0.49724f, top));
                mOutline.cubicTo(IconPathHelper.scaleX(bounds, 0.66667f, left), IconPathHelper.scaleY(bounds, 0.5911f, top),
                        IconPathHelper.scaleX(bounds, 0.59444f, left), IconPathHelper.scaleY(bounds, 0.66287f, top),
                        IconPathHelper.scaleX(bounds, 0.5f, left), IconPathHelper.scaleY(bounds, 0.66287f, top));
                mOutline.close();

                // The paint is reset directly here rather than through the helper, so only
                // anti-aliasing and the 1.5 stroke width carry into the draw.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeWidth(1.5f);
                // No transform or clip is applied between save and restore, so the pair leaves the
                // canvas state unchanged.
                canvas.save();
                // Stroke style outlines both contours instead of filling them, so the inner ring
                // shows as a line inside the outer one.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(pcolor);
                canvas.drawPath(mOutline, paint);
                canvas.restore();
                iv.setImageDrawable(new BitmapDrawable(res, bmp));
            } break;
            default: {
                // star icon with shadow
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView iv = imageView;
                float padding = 4;
                int reference = Math.min(iv.getWidth(), iv.getHeight()) - (2 * (int)padding); // padding
                float side = reference > 0 ? (float) reference : 100;
                PointF size = new PointF(side, side);
                Resources res = fragment.getResources();
                Bitmap bmp = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bmp);
                final RectF bounds = new RectF(0, 0, size.x, size.y);

                // Shared static objects from NodeDrawTools, including the second paint and the
                // BlurParams used for the layered pass below.
                Paint paint = NodeDrawTools.paint;
                int pcolor = Color.argb(255, 255, 255, 255);
                int shadowcolor = Color.argb(0, 204, 82, 82);
                BlurParams bParams = NodeDrawTools.matrixHelper;
                // Configures the shared BlurParams before its offsets and colour are read further
                // down.
                bParams.setShadow(0,0,10,pcolor);

                RectF bound = NodeDrawTools.bounds;
                float left = bounds.left;
                float top = bounds.top;
                // Example: with side 88, 88 × 0.035 = 3.08 floors to 3 and 88 × 0.965 = 84.92
                // floors to 84, so bound becomes 3.5, 3.5, 84.5, 84.5.
                float lDiff = (float) Math.floor(bounds.width() * 0.035f);
                float tDiff = (float) Math.floor(bounds.height() * 0.035f);

                float rDiff = (float) Math.floor(bounds.width() * 0.965f);
                float bDiff = (float) Math.floor(bounds.height() * 0.965f);
                bound.set(left + lDiff + 0.5f, top + tDiff + 0.5f, left + rDiff + 0.5f, top + bDiff + 0.5f);
                Path mOutline = NodeDrawTools.outline;
                mOutline.reset();
                // Starts at the top point, 0.5 across and 0.035 down, then visits ten vertices
                // before closing on the start. The left half mirrors the right about 0.5 across,
                // so 0.62031 pairs with 0.37969.
                IconPathHelper.moveTo(bounds, 0.035f, top, mOutline, IconPathHelper.scaleX(bounds, 0.5f, left));

                IconPathHelper.lineTo(bounds, 0.33441f, top, mOutline, IconPathHelper.scaleX(bounds, 0.62031f, left));

                IconPathHelper.lineTo(bounds, 0.35631f, top, mOutline, IconPathHelper.scaleX(bounds, 0.94224f, left));
                IconPathHelper.lineTo(bounds, 0.56325f, top, mOutline, IconPathHelper.scaleX(bounds, 0.69466f, left));
                IconPathHelper.lineTo(bounds, 0.87619f, top, mOutline, IconPathHelper.scaleX(bounds, 0.77332f, left));

                IconPathHelper.lineTo(bounds, 0.70468f, top, mOutline, IconPathHelper.scaleX(bounds, 0.5f, left));

                IconPathHelper.lineTo(bounds, 0.87619f, top, mOutline, IconPathHelper.scaleX(bounds, 0.22668f, left));

                IconPathHelper.lineTo(bounds, 0.56325f, top, mOutline, IconPathHelper.scaleX(bounds, 0.30534f, left));

                IconPathHelper.lineTo(bounds, 0.35631f, top, mOutline, IconPathHelper.scaleX(bounds, 0.05776f, left));

                IconPathHelper.lineTo(bounds, 0.33441f, top, mOutline, IconPathHelper.scaleX(bounds, 0.37969f, left));

                IconPathHelper.lineToAndClose(bounds, 0.035f, top, mOutline, IconPathHelper.scaleX(bounds, 0.5f, left));

                // Begins this pass from a plain anti-aliased paint, so nothing set by earlier
                // users of the shared paint leaks in.
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // Null bounds make the layer cover the whole canvas at full opacity, and the
                // drawing that follows goes into it.
                canvas.saveLayerAlpha(null, 255, Canvas.ALL_SAVE_FLAG);
                // The translation stays in effect for every draw below, including the white fill
                // and gray outline, since no matching restore follows it.
                canvas.translate(bParams.offsetX, bParams.offsetY);
                Paint strokePain = NodeDrawTools.strokePaint;
                // strokePaint gets a copy of the freshly reset paint, and BlurParams then adds its
                // settings to the copy, leaving paint itself untouched for the fill.
                strokePain.set(paint);
                bParams.apply(strokePain);
                canvas.drawPath(mOutline, strokePain);

                // The transfer mode is set on the copy before it is passed to saveLayer, so the
                // layer opened next carries it as its layer paint.
                strokePain.setXfermode(DrawStateB1.srcInXfermode);
                canvas.saveLayer(null, strokePain, Canvas.ALL_SAVE_FLAG);
                // Colours the new layer with the colour held by BlurParams.
                IconPathHelper.drawColor(canvas, bParams.color);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pcolor);
                // The star is filled white with the main paint. The paint is then reset again for
                // a thin outline.
                canvas.drawPath(mOutline, paint);
                paint.reset();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // A 0.5 stroke with a miter limit of 10 keeps the star's sharp tips pointed unless
                // their miter would exceed that limit.
                paint.setStrokeWidth(0.5f);
                paint.setStrokeMiter(10.f);
                canvas.save();
                paint.setStyle(Paint.Style.STROKE);
                // Gray outline drawn over the white fill along the same path.
                paint.setColor(Color.GRAY);
                canvas.drawPath(mOutline, paint);
                canvas.restore();
                // Sets the bitmap on the view in the same way as the other two branches.
                iv.setImageDrawable(new BitmapDrawable(res, bmp));
            } break;
        }
    }
}
