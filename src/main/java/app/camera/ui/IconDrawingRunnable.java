/*
 * Renders a fixed set of filled shapes, all in one light grey, onto a new bitmap and hands it to
 * the fragment's tripod ImageView. Geometry comes from fractions of the frame passed to
 * IconPathHelper, plus a few fixed pixel offsets. For each point, x is computed first and then
 * passed as the last argument to the helper's moveTo, lineTo or lineToAndClose. The Paint and
 * every Path and RectF are static objects shared through RingDrawTools, so each one is reset or
 * overwritten before use and drawing has to stay on one thread.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

import app.drawing.RingDrawTools;
import shapes.IconPathHelper;

/**
 * Draws the tripod button icon into an 80x80 bitmap and shows the button, or hides it when
 * visible is false. It touches views, so it must run on the UI thread.
 */
public final class IconDrawingRunnable implements Runnable {

    /**
     * True draws and shows the button; false only hides it.
     */
    public final boolean visible;

    /**
     * Supplies the fragment whose tripodButton receives the bitmap and visibility change.
     */
    public final PropertiesRunnable properties;

    public IconDrawingRunnable(PropertiesRunnable propertiesRunnable, boolean z) {
        this.properties = propertiesRunnable;
        this.visible = z;
    }

    @Override
    public final void run() {
        PropertiesRunnable propertiesRunnable = this.properties;
        if (this.visible) {
            ImageView imageView = propertiesRunnable.fragment.tripodButton;
            // Bitmap size; the frame rectangle below spans the same 80 by 80, so all fractions
            // scale against it.
            PointF size = new PointF(80.0f, 80.0f);
            Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            RectF frame = new RectF(0.0f, 0.0f, size.x, size.y);
            Paint paint = RingDrawTools.paint;
            int color = Color.argb(255, 200, 200, 200);
            Color.argb(200, 0, 90, 220);
            RectF bounds = RingDrawTools.bounds;
            // Each offset is floored to a whole pixel before it is added to the frame's left or
            // top edge.
            bounds.set(frame.left + (float) Math.floor(IconPathHelper.xAt(frame, 0.39623f, 0.5f)),
                    frame.top + (float) Math.floor(IconPathHelper.yAt(frame, 0.0566f, 0.5f)),
                    frame.left + (float) Math.floor(IconPathHelper.xAt(frame, 0.61321f, 0.5f)),
                    frame.top + (float) Math.floor(IconPathHelper.yAt(frame, 0.17925f, 0.5f)));
            Path outline = RingDrawTools.outline;
            // The shared path may still hold a shape from an earlier run, so it is emptied first.
            outline.reset();
            outline.addRoundRect(bounds, 1.0f, 1.0f, Path.Direction.CW);
            // Resetting also clears any style or flags left by other users of the shared paint.
            paint.reset();
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the edges of every shape drawn after
            // it.
            paint.setFlags(1);
            Paint.Style style = Paint.Style.FILL;
            paint.setStyle(style);
            paint.setColor(color);
            canvas.drawPath(outline, paint);
            RectF clipBounds = RingDrawTools.clipBounds;
            clipBounds.set(frame.left + (float) Math.floor(IconPathHelper.xAt(frame, 0.48113f, 0.5f)),
                    frame.top + (float) Math.floor(IconPathHelper.yAt(frame, 0.08491f, 0.5f)),
                    frame.left + (float) Math.floor(IconPathHelper.xAt(frame, 0.5283f, 0.5f)),
                    frame.top + (float) Math.floor(IconPathHelper.yAt(frame, 0.63208f, 0.5f)));
            Path clipPath = RingDrawTools.clipPath;
            clipPath.reset();
            // The three explicit segments plus the helper's final point at bottom left trace the
            // rectangle's corners clockwise from top left.
            clipPath.moveTo(clipBounds.left, clipBounds.top);
            clipPath.lineTo(clipBounds.right, clipBounds.top);
            clipPath.lineTo(clipBounds.right, clipBounds.bottom);
            IconPathHelper.closePath(clipPath, clipBounds.left, clipBounds.bottom, paint, 1);
            // Style and colour are set again after the closePath helper, which was handed the
            // paint.
            paint.setStyle(style);
            paint.setColor(color);
            canvas.drawPath(clipPath, paint);
            RectF innerBounds = RingDrawTools.innerBounds;
            // Fixed pixel offsets from the frame's corner rather than fractions.
            innerBounds.set(frame.left + 16.96f, frame.top + 18.55f, frame.left + 54.59f, frame.top + 75.79f);
            Path innerPath = RingDrawTools.innerPath;
            innerPath.reset();
            // The x fractions 0.48, 0.16, 0.195 and 0.515, paired with y fractions 0.175, 0.695,
            // 0.715 and 0.175, form a four-sided shape that closes back at its start.
            float x = IconPathHelper.xAt(frame, 0.48f, frame.left);
            IconPathHelper.moveTo(frame, 0.175f, frame.top, innerPath, x);
            x = IconPathHelper.xAt(frame, 0.16f, frame.left);
            IconPathHelper.lineTo(frame, 0.695f, frame.top, innerPath, x);
            x = IconPathHelper.xAt(frame, 0.195f, frame.left);
            IconPathHelper.lineTo(frame, 0.715f, frame.top, innerPath, x);
            x = IconPathHelper.xAt(frame, 0.515f, frame.left);
            IconPathHelper.lineTo(frame, 0.175f, frame.top, innerPath, x);
            x = IconPathHelper.xAt(frame, 0.48f, frame.left);
            IconPathHelper.lineToAndClose(frame, 0.175f, frame.top, innerPath, x);
            IconPathHelper.preparePaint(paint, 1, style, color);
            canvas.drawPath(innerPath, paint);
            RectF outerBounds = RingDrawTools.outerBounds;
            outerBounds.set(frame.left + 52.47f, frame.top + 18.55f, frame.left + 90.1f, frame.top + 75.79f);
            Path outerPath = RingDrawTools.outerPath;
            outerPath.reset();
            // Mirror of the inner shape: each x here and its inner counterpart sum to 1.01 (0.53 +
            // 0.48, 0.85 + 0.16), and the y fractions are the same.
            x = IconPathHelper.xAt(frame, 0.53f, frame.left);
            IconPathHelper.moveTo(frame, 0.175f, frame.top, outerPath, x);
            x = IconPathHelper.xAt(frame, 0.85f, frame.left);
            IconPathHelper.lineTo(frame, 0.695f, frame.top, outerPath, x);
            x = IconPathHelper.xAt(frame, 0.815f, frame.left);
            IconPathHelper.lineTo(frame, 0.715f, frame.top, outerPath, x);
            x = IconPathHelper.xAt(frame, 0.495f, frame.left);
            IconPathHelper.lineTo(frame, 0.175f, frame.top, outerPath, x);
            x = IconPathHelper.xAt(frame, 0.53f, frame.left);
            IconPathHelper.lineToAndClose(frame, 0.175f, frame.top, outerPath, x);
            IconPathHelper.preparePaint(paint, 1, style, color);
            canvas.drawPath(outerPath, paint);
            // With the 80-pixel frame, the left edge is 0 + floor(13.22 * 0.5 - 0.11) + 0.61 =
            // floor(6.5) + 0.61 = 6.61.
            RingDrawTools.hitBounds.set(frame.left + (float) Math.floor((frame.width() - 66.78f) * 0.5f - 0.11f) + 0.61f,
                    frame.top + (float) Math.floor(IconPathHelper.centerOffset(frame, 13.78f, 0.89655f, 0.18f)) + 0.68f,
                    IconPathHelper.edge(frame.left, (float) Math.floor((frame.width() - 66.78f) * 0.5f - 0.11f), 0.61f, 66.78f),
                    IconPathHelper.edge(frame.top, (float) Math.floor(IconPathHelper.centerOffset(frame, 13.78f, 0.89655f, 0.18f)), 0.68f, 13.78f));
            Path hitPath = RingDrawTools.hitPath;
            hitPath.reset();
            // Band shape: it curves from x 0.225 down to y 0.875 and back up to 0.775, runs a
            // short line out to 0.815, then follows a lower curve through y 0.91 back to 0.185
            // before closing at its start.
            x = IconPathHelper.xAt(frame, 0.225f, frame.left);
            IconPathHelper.moveTo(frame, 0.78f, frame.top, hitPath, x);
            hitPath.cubicTo(IconPathHelper.xAt(frame, 0.225f, frame.left), IconPathHelper.yAt(frame, 0.78f, frame.top), IconPathHelper.xAt(frame, 0.245f, frame.left), IconPathHelper.yAt(frame, 0.875f, frame.top), IconPathHelper.xAt(frame, 0.51f, frame.left), IconPathHelper.yAt(frame, 0.875f, frame.top));
            hitPath.cubicTo(IconPathHelper.xAt(frame, 0.775f, frame.left), IconPathHelper.yAt(frame, 0.875f, frame.top), IconPathHelper.xAt(frame, 0.775f, frame.left), IconPathHelper.yAt(frame, 0.78f, frame.top), IconPathHelper.xAt(frame, 0.775f, frame.left), IconPathHelper.yAt(frame, 0.78f, frame.top));
            x = IconPathHelper.xAt(frame, 0.815f, frame.left);
            IconPathHelper.lineTo(frame, 0.78f, frame.top, hitPath, x);
            hitPath.cubicTo(IconPathHelper.xAt(frame, 0.815f, frame.left), IconPathHelper.yAt(frame, 0.78f, frame.top), IconPathHelper.xAt(frame, 0.8f, frame.left), IconPathHelper.yAt(frame, 0.91f, frame.top), IconPathHelper.xAt(frame, 0.51f, frame.left), IconPathHelper.yAt(frame, 0.91f, frame.top));
            hitPath.cubicTo(IconPathHelper.xAt(frame, 0.22f, frame.left), IconPathHelper.yAt(frame, 0.91f, frame.top), IconPathHelper.xAt(frame, 0.185f, frame.left), IconPathHelper.yAt(frame, 0.78f, frame.top), IconPathHelper.xAt(frame, 0.185f, frame.left), IconPathHelper.yAt(frame, 0.78f, frame.top));
            x = IconPathHelper.xAt(frame, 0.225f, frame.left);
            IconPathHelper.lineToAndClose(frame, 0.78f, frame.top, hitPath, x);
            IconPathHelper.preparePaint(paint, 1, style, color);
            canvas.drawPath(hitPath, paint);
            RectF labelBounds = RingDrawTools.labelBounds;
            labelBounds.set(frame.left + 16.36f, frame.top + 78.48f, frame.left + 29.8f, frame.top + 91.18f);
            Path labelPath = RingDrawTools.labelPath;
            labelPath.reset();
            // Six-point outline near the lower left, with y between 0.74035 and 0.86018 of the
            // frame.
            x = IconPathHelper.xAt(frame, 0.17431f, frame.left);
            IconPathHelper.moveTo(frame, 0.74035f, frame.top, labelPath, x);
            x = IconPathHelper.xAt(frame, 0.15431f, frame.left);
            IconPathHelper.lineTo(frame, 0.82035f, frame.top, labelPath, x);
            x = IconPathHelper.xAt(frame, 0.18168f, frame.left);
            IconPathHelper.lineTo(frame, 0.86018f, frame.top, labelPath, x);
            x = IconPathHelper.xAt(frame, 0.20431f, frame.left);
            IconPathHelper.lineTo(frame, 0.78535f, frame.top, labelPath, x);
            x = IconPathHelper.xAt(frame, 0.28117f, frame.left);
            IconPathHelper.lineTo(frame, 0.79307f, frame.top, labelPath, x);
            x = IconPathHelper.xAt(frame, 0.25321f, frame.left);
            IconPathHelper.lineTo(frame, 0.75162f, frame.top, labelPath, x);
            x = IconPathHelper.xAt(frame, 0.17431f, frame.left);
            IconPathHelper.lineToAndClose(frame, 0.74035f, frame.top, labelPath, x);
            IconPathHelper.preparePaint(paint, 1, style, color);
            canvas.drawPath(labelPath, paint);
            RectF tickBounds = RingDrawTools.tickBounds;
            tickBounds.set(frame.left + 76.2f, frame.top + 78.48f, frame.left + 89.64f, frame.top + 91.18f);
            Path tickPath = RingDrawTools.tickPath;
            tickPath.reset();
            // Mirror of the previous shape across the frame's vertical centre: each x here is 1
            // minus its counterpart (0.82569 = 1 - 0.17431), and the y fractions are the same.
            x = IconPathHelper.xAt(frame, 0.82569f, frame.left);
            IconPathHelper.moveTo(frame, 0.74035f, frame.top, tickPath, x);
            x = IconPathHelper.xAt(frame, 0.84569f, frame.left);
            IconPathHelper.lineTo(frame, 0.82035f, frame.top, tickPath, x);
            x = IconPathHelper.xAt(frame, 0.81832f, frame.left);
            IconPathHelper.lineTo(frame, 0.86018f, frame.top, tickPath, x);
            x = IconPathHelper.xAt(frame, 0.79569f, frame.left);
            IconPathHelper.lineTo(frame, 0.78535f, frame.top, tickPath, x);
            x = IconPathHelper.xAt(frame, 0.71883f, frame.left);
            IconPathHelper.lineTo(frame, 0.79307f, frame.top, tickPath, x);
            x = IconPathHelper.xAt(frame, 0.74679f, frame.left);
            IconPathHelper.lineTo(frame, 0.75162f, frame.top, tickPath, x);
            x = IconPathHelper.xAt(frame, 0.82569f, frame.left);
            IconPathHelper.lineToAndClose(frame, 0.74035f, frame.top, tickPath, x);
            IconPathHelper.preparePaint(paint, 1, style, color);
            canvas.drawPath(tickPath, paint);
            // The view gets the bitmap before it is made visible, so it never appears without the
            // new image.
            imageView.setImageBitmap(bitmap);
            // 0 is View.VISIBLE.
            propertiesRunnable.fragment.tripodButton.setVisibility(0);
            return;
        }
        // 8 is View.GONE, so the hidden button also takes no layout space.
        propertiesRunnable.fragment.tripodButton.setVisibility(8);
    }
}
