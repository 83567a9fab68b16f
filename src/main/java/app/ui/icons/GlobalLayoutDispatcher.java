/*
 * Draws square icon bitmaps sized from laid-out views and installs them on several camera screens,
 * once a layout pass has given those views a width. One listener class serves six owner types:
 * onGlobalLayout switches on kind, casts owner to the matching fragment, and either works inline
 * or hands off to one of three private setup methods. The icon branches read a view size, build
 * bitmaps through ArgUtils helpers or hand-traced paths, and set them as drawables. The exposure
 * branch draws nothing and instead loads compensation and bracket limits from the PTP library into
 * its owner. The hand-drawn shapes reuse static Paint, Path and RectF fields from the drawing
 * classes, and every path is reset before it is rebuilt.
 */
package app.ui.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.ImageFragment;
import com.jalvebex.jalvebex2.gui.PropertiesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.util.ArrayList;

import app.ui.ButtonStateRunnable;

import app.camera.ui.ExposureFragment;
import app.camera.ui.FocusStackFragment;
import app.camera.ui.HdrFragment;
import app.camera.ui.TimerFragment;

import app.camera.tasks.CameraUtils;

import app.drawing.BlurParams;
import app.drawing.DialDrawTools;
import app.drawing.DrawStateB1;
import app.drawing.EdgeDrawTools;
import app.drawing.KnobDrawTools;
import app.drawing.PaintBuffer;
import app.drawing.ShapeCacheE;

import icons.ArgUtils;
import settings.AppSettings;
import shapes.IconPathHelper;

// One layout listener shared by several owners; kind selects the owner type and what is set up.
public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Each kind expects its own owner type: 4 FocusStackFragment, 5 HdrFragment, 6 ImageFragment,
     * 7 PropertiesFragment, 8 ExposureFragment, and any other value TimerFragment. A kind paired
     * with the wrong owner fails with a ClassCastException on the first layout pass, not at construction.
     */
    public final int kind;
    /**
     * The fragment whose views are measured and filled. It is held as Object and cast again on
     * every call, so its type is checked only when onGlobalLayout runs, never when the listener is
     * built.
     */
    public final Object owner;

    /**
     * The constructor only stores the pair. It neither checks that kind and owner agree nor
     * registers the listener on any view tree itself.
     */
    public GlobalLayoutDispatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Runs after a layout pass, when getWidth and getHeight report laid-out sizes. Sizes are read
     * here because a view that has not been measured reports zero. Every bitmap below takes its
     * side from such a value.
     */
    @Override
    public final void onGlobalLayout() {
        // Kinds 4, 5, 6, 8 and the default remove this listener and so run once. Kind 7 stays
        // registered and runs again on every later layout pass of the tree.
        switch (this.kind) {
            // Focus-stack step buttons get plus and minus icons in three sizes. The width of
            // stepPlusThreeButton alone scales all six icons, so the other five buttons never have
            // their own size read.
            case 4:
                FocusStackFragment stack = (FocusStackFragment)owner;
                // Unregistering before any drawable is set keeps this branch to a single run. A
                // later layout pass, including one set off by these image changes, does not
                // rebuild the icons.
                stack.stepPlusThreeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float s = (float)stack.stepPlusThreeButton.getWidth();
                // Icon side is the button width times 0.9, 0.7 or 0.4 for the three-, two- and
                // one-step pairs. For a 100 px button that gives bitmaps of 90, 70 and 40 px. Plus
                // and minus within a pair share the same PointF, so they always match in size.
                float r1 = s*0.9f;
                PointF pointA = new PointF(r1,r1);
                stack.stepPlusThreeButton.setImageDrawable(new BitmapDrawable(stack.getResources(), ArgUtils.drawPlusIcon(pointA)));
                stack.stepMinusThreeButton.setImageDrawable(new BitmapDrawable(stack.getResources(), ArgUtils.drawMinusIcon(pointA)));
                r1 = s*0.7f;
                pointA = new PointF(r1,r1);
                stack.stepPlusTwoButton.setImageDrawable(new BitmapDrawable(stack.getResources(), ArgUtils.drawPlusIcon(pointA)));
                stack.stepMinusTwoButton.setImageDrawable(new BitmapDrawable(stack.getResources(), ArgUtils.drawMinusIcon(pointA)));
                r1 = s*0.4f;
                pointA = new PointF(r1,r1);
                stack.stepPlusOneButton.setImageDrawable(new BitmapDrawable(stack.getResources(), ArgUtils.drawPlusIcon(pointA)));
                stack.stepMinusOneButton.setImageDrawable(new BitmapDrawable(stack.getResources(), ArgUtils.drawMinusIcon(pointA)));

                // The focal length field is filled on this first pass whether or not offline mode
                // is on. Only the camera-facing work below depends on that setting.
                stack.focalLengthField.setText(String.valueOf(stack.getFocalLength()));

                // In offline mode the preview refresh and the button-state update are both
                // skipped. Otherwise updatePreviewImage runs directly inside this callback, and a
                // ButtonStateRunnable with code 12 and a null argument is handed to
                // CameraUtils.runOnMainThread.
                if (!AppSettings.isOfflineMode()) {
                    stack.updatePreviewImage();
                    CameraUtils.runOnMainThread(new ButtonStateRunnable(stack,12,null));
                }
                break;
            case 5:
                setupSettingsIcons();
                break;
            case 6:
                setupImageIcons();
                break;
            case 7:
                setupPropertyIcons();
                break;
            case 8:
                // Unregisters from contentLayout's observer, so this setup runs once. The
                // compensation fragment's propertyButton is hidden before the branch below, so it
                // ends up gone whether or not a compensation property exists.
                ExposureFragment exposure = (ExposureFragment) this.owner;
                exposure.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                exposure.compensationFragment.propertyButton.setVisibility(View.GONE);

                // isMovie is passed to the two compensation-limit queries as 0 or 1. It can become
                // 1 only when a compensation property exists and the app mode is 3 or 4, because
                // that mode check sits inside the else branch.
                byte isMovie = 0;
                // Without a compensation property no limits are loaded at all.
                // updateControls(false, false) runs, and the fragment keeps whatever maxStop,
                // minStop, offsets and spacing it already held.
                if (exposure.compensationProperty == null) {
                    exposure.updateControls(false, false);
                } else {
                    // The property's raw value is turned into a stop through the library before
                    // any limit is read. compensationStop therefore holds a stop value, not the
                    // raw property value.
                    exposure.compensationStop = PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureCompensationValue(exposure.compensationProperty.value);
                    // Without a bracket property, bracketStop is set back to 0 and is not
                    // read. With one, bracketStop comes from the library.
                    if (exposure.bracketProperty == null) {
                        exposure.bracketStop = 0.0F;
                    } else {
                        exposure.bracketStop = PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureBracketValue(exposure.bracketProperty.value);
                    }
                    if (CRApplication.instance.mode == 3 || CRApplication.instance.mode == 4) {
                        isMovie = 1;
                    }
                    float maxStop = PtpLibrary.INSTANCE.PtpGenericInterface_MaxExposureCompensationStop(isMovie);
                    // A max stop within 0.1 of zero counts as no compensation range, and the stop
                    // just converted is overwritten with 0. For example, a maxStop of 0.05 gives
                    // compensationStop 0, while 3.0 keeps the converted value. The limits below
                    // are still stored either way.
                    if (Math.abs(maxStop) < 0.1f) {
                        exposure.compensationStop = 0.0f;
                    }
                    // updateView runs after each limit is stored, so the scale is recomputed
                    // five times, at first with partly updated limits. updateCompensation and
                    // updateBracket run only after all five values are in place.
                    exposure.compensationFragment.maxStop = maxStop;
                    exposure.compensationFragment.updateView();
                    exposure.compensationFragment.minStop = PtpLibrary.INSTANCE.PtpGenericInterface_MinExposureCompensationStop(isMovie);
                    exposure.compensationFragment.updateView();
                    exposure.compensationFragment.maxStopOffset = PtpLibrary.INSTANCE.PtpGenericInterface_MaxExposureBracketStop();
                    exposure.compensationFragment.updateView();
                    // The bracket range is made symmetric from a single library query. A max
                    // bracket stop of 2 gives maxStopOffset 2 and minStopOffset -2, and the
                    // library is called twice for the same value.
                    exposure.compensationFragment.minStopOffset = -PtpLibrary.INSTANCE.PtpGenericInterface_MaxExposureBracketStop();
                    exposure.compensationFragment.updateView();
                    exposure.compensationFragment.spacing = PtpLibrary.INSTANCE.PtpGenericInterface_ExposureCompensationStepSize();
                    exposure.compensationFragment.updateView();
                    exposure.updateCompensation();
                    exposure.updateBracket();
                }
                break;
            default:
                // Every kind outside 4 to 8 lands here, so such an owner must be a TimerFragment.
                TimerFragment timer = (TimerFragment) owner;
                // Unregisters from initialDelayIcon's tree, so the timer icons are drawn once.
                // That icon's width sizes every bitmap in this branch, including the HDR icon and
                // the two bulb-row icons.
                timer.initialDelayIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float s2 = (float) timer.initialDelayIcon.getWidth();
                // The 1.0 factor keeps each timer icon at the full width of initialDelayIcon. A
                // 120 px icon view yields 120 by 120 bitmaps for all six rows.
                float r2 = s2 * 1.0f;
                PointF point5 = new PointF(r2, r2);
                // Each ArgUtils helper returns a bitmap for the given size. The delay and interval
                // helpers are called again further down for the bulb rows, so each ImageView gets
                // its own bitmap and its own BitmapDrawable.
                timer.initialDelayIcon.setImageDrawable(new BitmapDrawable(timer.getResources(), ArgUtils.drawDelayIcon(point5)));
                timer.intervalIcon.setImageDrawable(new BitmapDrawable(timer.getResources(), ArgUtils.drawIntervalIcon(point5)));
                timer.shotsIcon.setImageDrawable(new BitmapDrawable(timer.getResources(), ArgUtils.drawShotsIcon(point5)));

                // The HDR icon is traced by hand onto a new ARGB_8888 bitmap whose side is the
                // icon width truncated to int. Bitmap.createBitmap needs a positive side, so this
                // relies on the view having been laid out.
                Bitmap shortHDRBitmap = Bitmap.createBitmap((int) point5.x, (int) point5.y, Bitmap.Config.ARGB_8888);
                Canvas ctx = new Canvas(shortHDRBitmap);
                RectF bounds = new RectF(0.0F, 0.0F, point5.x, point5.y);
                // The paint and the RectF and Path objects come from static DialDrawTools fields,
                // so each run reuses the same instances. Each path is reset before it is traced,
                // or a second run would add new contours onto the old ones.
                Paint paint = DialDrawTools.paint;
                int col1 = Color.argb(255,76,217,100);
                RectF frame = DialDrawTools.bounds;
                // Each corner of this rectangle is floored before it is added to bounds, and
                // bounds starts at 0. The filled rectangle's edges therefore land on whole pixel
                // coordinates.
                frame.set(bounds.left + (float)Math.floor(IconPathHelper.xAt(bounds,0.36f,0.5f)),
                          bounds.top + (float)Math.floor(IconPathHelper.yAt(bounds,0.5f,0.5f)),
                          bounds.left + (float)Math.floor(IconPathHelper.xAt(bounds,0.915f,0.5f)),
                          bounds.top + (float)Math.floor(IconPathHelper.yAt(bounds,0.905f,0.5f)));
                Path dashPath = DialDrawTools.outline;
                dashPath.reset();
                dashPath.moveTo(frame.left, frame.top);
                dashPath.lineTo(frame.right, frame.top);
                dashPath.lineTo(frame.right, frame.bottom);
                // The helper adds the last edge and takes the paint. Style and color are then set
                // explicitly before the fill, so the rectangle is drawn solid in col1.
                IconPathHelper.lineToAndResetPaint(dashPath,frame.left,frame.bottom,paint,1);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(col1);
                ctx.drawPath(dashPath, paint);

                RectF clipRect =  DialDrawTools.clipBounds;
                clipRect.set(bounds.left + 45.28f,bounds.top + 58.49f,
                         bounds.left + 156.6f,bounds.top + 139.62f);
                Path clipPath =  DialDrawTools.clipPath;
                clipPath.reset();
                // This path gets two contours, each opened with its own moveTo and ended with
                // lineToAndClose. One drawPath fills both with the same paint.
                IconPathHelper.moveTo(bounds,0.33962f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.73585f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33962f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.27358f,bounds.left));
                IconPathHelper.lineTo(bounds,0.65094f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.27358f,bounds.left));
                IconPathHelper.lineTo(bounds,0.65094f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.73585f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.33962f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.73585f,bounds.left));
                IconPathHelper.moveTo(bounds,0.29247f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.78302f,bounds.left));
                clipPath.cubicTo(
                    IconPathHelper.xAt(bounds,0.78302f,bounds.left), IconPathHelper.yAt(bounds,0.29245f,bounds.top),
                    IconPathHelper.xAt(bounds,0.78302f,bounds.left), IconPathHelper.yAt(bounds,0.69811f,bounds.top),
                    IconPathHelper.xAt(bounds,0.78302f,bounds.left), IconPathHelper.yAt(bounds,0.69811f,bounds.top)
                    );
                IconPathHelper.lineTo(bounds,0.69811f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.22642f,bounds.left));
                IconPathHelper.lineTo(bounds,0.29245f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.22642f,bounds.left));
                IconPathHelper.lineTo(bounds,0.29245f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.78302f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.29247f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.78302f,bounds.left));
                // setPaint is given FILL and col1 before each later fill in this branch. Every
                // shape is therefore drawn with the same style and color, whatever state the
                // earlier helper calls left in the shared paint.
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(clipPath, paint);

                // The blocks that follow share one pattern: set a static RectF from fixed pixel
                // offsets, reset the matching static Path, trace it through IconPathHelper with
                // fractions passed alongside bounds, then fill it. Only the path reaches the
                // canvas in each block.
                RectF accentBounds = DialDrawTools.innerBounds;
                accentBounds.set(bounds.left + 53.77f,bounds.top + 66.98f,
                            bounds.left + 78.3f ,bounds.top + 91.51f);
                Path accentPath = DialDrawTools.innerPath;
                accentPath.reset();
                IconPathHelper.moveTo(bounds,0.41981f,bounds.top,accentPath,IconPathHelper.xAt(bounds,0.26887f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33491f,bounds.top,accentPath,IconPathHelper.xAt(bounds,0.35377f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33491f,bounds.top,accentPath,IconPathHelper.xAt(bounds,0.39151f,bounds.left));
                IconPathHelper.lineTo(bounds,0.45755f,bounds.top,accentPath,IconPathHelper.xAt(bounds,0.26887f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.41981f,bounds.top,accentPath,IconPathHelper.xAt(bounds,0.26887f,bounds.left));
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(accentPath, paint);

                RectF shadowBounds  = DialDrawTools.outerBounds;
                shadowBounds.set(bounds.left + 54.72f, bounds.top + 67.92f,
                             bounds.left + 98.11f,bounds.top + 111.32f);
                Path shadowPath = DialDrawTools.outerPath;
                shadowPath.reset();
                IconPathHelper.moveTo(bounds,0.51887f,bounds.top,shadowPath,IconPathHelper.xAt(bounds,0.27358f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33962f,bounds.top,shadowPath,IconPathHelper.xAt(bounds,0.45283f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33962f,bounds.top,shadowPath,IconPathHelper.xAt(bounds,0.49057f,bounds.left));
                IconPathHelper.lineTo(bounds,0.5566f,bounds.top,shadowPath,IconPathHelper.xAt(bounds,0.27358f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.51887f,bounds.top,shadowPath,IconPathHelper.xAt(bounds,0.27358f,bounds.left));
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(shadowPath, paint);

                RectF hatchBounds = DialDrawTools.hitBounds;
                hatchBounds.set(bounds.left + 18.87f, bounds.top + 18.87f,
                            bounds.left + 130.19f, bounds.top + 100.0f);
                Path hatchPath = DialDrawTools.hitPath;
                hatchPath.reset();
                IconPathHelper.moveTo(bounds,0.09435f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.65094f,bounds.left));
                // Each cubicTo in this contour has the same x for all three of its points, so the
                // curve stays on a vertical line. The contour is really a set of vertical and
                // horizontal runs joined by lineTo calls.
                hatchPath.cubicTo(
                    IconPathHelper.xAt(bounds,0.65094f,bounds.left), IconPathHelper.yAt(bounds,0.09435f,bounds.top),
                    IconPathHelper.xAt(bounds,0.65094f,bounds.left), IconPathHelper.yAt(bounds,0.21906f,bounds.top),
                    IconPathHelper.xAt(bounds,0.65094f,bounds.left), IconPathHelper.yAt(bounds,0.33019f,bounds.top));
                IconPathHelper.lineTo(bounds,0.33019f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.60377f,bounds.left));
                hatchPath.cubicTo(
                    IconPathHelper.xAt(bounds,0.60377f,bounds.left), IconPathHelper.yAt(bounds,0.24308f,bounds.top),
                    IconPathHelper.xAt(bounds,0.60377f,bounds.left), IconPathHelper.yAt(bounds,0.14151f,bounds.top),
                    IconPathHelper.xAt(bounds,0.60377f,bounds.left), IconPathHelper.yAt(bounds,0.14151f,bounds.top));
                IconPathHelper.lineTo(bounds,0.14151f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.14151f,bounds.left));
                IconPathHelper.lineTo(bounds,0.45283f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.14151f,bounds.left));
                IconPathHelper.lineTo(bounds,0.45283f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.24528f,bounds.left));
                hatchPath.cubicTo(
                    IconPathHelper.xAt(bounds,0.24528f,bounds.left), IconPathHelper.yAt(bounds,0.46929f,bounds.top),
                    IconPathHelper.xAt(bounds,0.24528f,bounds.left), IconPathHelper.yAt(bounds,0.48548f,bounds.top),
                    IconPathHelper.xAt(bounds,0.24528f,bounds.left), IconPathHelper.yAt(bounds,0.5f,bounds.top));
                IconPathHelper.lineTo(bounds,0.5f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.09434f,bounds.left));
                hatchPath.cubicTo(
                    IconPathHelper.xAt(bounds,0.09434f,bounds.left), IconPathHelper.yAt(bounds,0.5f,bounds.top),
                    IconPathHelper.xAt(bounds,0.09434f,bounds.left), IconPathHelper.yAt(bounds,0.40171f,bounds.top),
                    IconPathHelper.xAt(bounds,0.09434f,bounds.left), IconPathHelper.yAt(bounds,0.30189f,bounds.top));
                hatchPath.cubicTo(
                    IconPathHelper.xAt(bounds,0.09434f,bounds.left), IconPathHelper.yAt(bounds,0.19892f,bounds.top),
                    IconPathHelper.xAt(bounds,0.09434f,bounds.left), IconPathHelper.yAt(bounds,0.09434f,bounds.top),
                    IconPathHelper.xAt(bounds,0.09434f,bounds.left), IconPathHelper.yAt(bounds,0.09434f,bounds.top));
                IconPathHelper.lineToAndClose(bounds,0.09435f,bounds.top,hatchPath,IconPathHelper.xAt(bounds,0.65094f,bounds.left));
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(hatchPath, paint);

                RectF pathBounds = DialDrawTools.labelBounds;
                pathBounds.set(bounds.left + 52.83f,bounds.top + 66.04f,
                             bounds.left + 120.75f,bounds.top + 133.96f);
                Path pathPath = DialDrawTools.labelPath;
                pathPath.reset();
                IconPathHelper.moveTo(bounds,0.63208f,bounds.top,pathPath,IconPathHelper.xAt(bounds,0.26415f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33019f,bounds.top,pathPath,IconPathHelper.xAt(bounds,0.56604f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33019f,bounds.top,pathPath,IconPathHelper.xAt(bounds,0.60377f,bounds.left));
                IconPathHelper.lineTo(bounds,0.66981f,bounds.top,pathPath,IconPathHelper.xAt(bounds,0.26415f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.63208f,bounds.top,pathPath,IconPathHelper.xAt(bounds,0.26415f,bounds.left));
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(pathPath, paint);

                RectF innerBounds =DialDrawTools.tickBounds;
                innerBounds.set(bounds.left + 67.92f,bounds.top + 67.92f,
                             bounds.left + 139.62f,bounds.top + 132.08f);
                Path innerPath = DialDrawTools.tickPath;
                innerPath.reset();
                IconPathHelper.moveTo(bounds,0.66038f,bounds.top,innerPath,IconPathHelper.xAt(bounds,0.33962f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33962f,bounds.top,innerPath,IconPathHelper.xAt(bounds,0.66038f,bounds.left));
                IconPathHelper.lineTo(bounds,0.33962f,bounds.top,innerPath,IconPathHelper.xAt(bounds,0.69811f,bounds.left));
                IconPathHelper.lineTo(bounds,0.66038f,bounds.top,innerPath,IconPathHelper.xAt(bounds,0.37736f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.66038f,bounds.top,innerPath,IconPathHelper.xAt(bounds,0.33962f,bounds.left));
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(innerPath, paint);

                RectF frontBounds = DialDrawTools.pivotBounds;
                frontBounds.set(bounds.left + 86.79f,bounds.top + 73.58f,
                             bounds.left + 154.72f,bounds.top + 141.51f);
                Path frontPath = DialDrawTools.pivotPath;
                frontPath.reset();
                IconPathHelper.moveTo(bounds,0.66981f,bounds.top,frontPath,IconPathHelper.xAt(bounds,0.43396f,bounds.left));
                IconPathHelper.lineTo(bounds,0.36792f,bounds.top,frontPath,IconPathHelper.xAt(bounds,0.73585f,bounds.left));
                IconPathHelper.lineTo(bounds,0.36792f,bounds.top,frontPath,IconPathHelper.xAt(bounds,0.77358f,bounds.left));
                IconPathHelper.lineTo(bounds,0.70755f,bounds.top,frontPath,IconPathHelper.xAt(bounds,0.43396f,bounds.left));
                IconPathHelper.lineToAndClose(bounds,0.66981f,bounds.top,frontPath,IconPathHelper.xAt(bounds,0.43396f,bounds.left));
                IconPathHelper.setPaint(paint, 1, Paint.Style.FILL, col1);
                ctx.drawPath(frontPath, paint);

                // The hand-drawn bitmap is handed to hdrIcon only after every fill has been
                // painted into it.
                timer.hdrIcon.setImageDrawable(new BitmapDrawable(timer.getResources(), shortHDRBitmap));
                // The bulb rows reuse the delay and interval drawings at the same point5 size, but
                // through fresh helper calls, so no bitmap is shared with the rows above.
                timer.bulbDelayIcon.setImageDrawable(new BitmapDrawable(timer.getResources(), ArgUtils.drawDelayIcon(point5)));
                timer.bulbDurationIcon.setImageDrawable(new BitmapDrawable(timer.getResources(), ArgUtils.drawIntervalIcon(point5)));
                // The shots field shows numShots as a decimal string. refreshControls and the
                // static updateLabels run last, after every icon and the text are in place.
                timer.shotsInput.setText(String.valueOf(timer.numShots));
                timer.refreshControls();
                TimerFragment.updateLabels(timer);
                break;
        }
    }

    /**
     * Handles kind 5 for an HdrFragment: it unregisters from propertyIcon's tree, draws two icons
     * by hand and three through ArgUtils, fills the step spinner from stepsForStop, then validates
     * settings and refreshes the mode state. The width of propertyIcon sizes the property, shots,
     * value and step icons, and only startIcon is sized from its own width.
     */
    private void setupSettingsIcons() {
        HdrFragment hdr = (HdrFragment) this.owner;
        hdr.propertyIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        float r1 = ((float)hdr.propertyIcon.getWidth()) * 1.0f;
        PointF point5 = new PointF(r1,r1);

        // The property icon gets its own ARGB_8888 bitmap at propertyIcon's width, truncated to
        // int. Its paint, rect and path are static EdgeDrawTools fields shared with any other use
        // of that class.
        Bitmap bridgeBitmap = Bitmap.createBitmap((int)point5.x, (int)point5.y, Bitmap.Config.ARGB_8888);
        Canvas ctx = new Canvas(bridgeBitmap);
        RectF bounds = new RectF(0.0F, 0.0F, point5.x, point5.y);
        Paint pathPaint = EdgeDrawTools.paint;
        int red = Color.argb(255, 255, 59, 48);
        RectF clipRect =  EdgeDrawTools.bounds;
        clipRect.set(bounds.left + 23.67f,bounds.top + 23.67f,
                bounds.left + 136.33f,bounds.top + 136.33f);
        Path clipPath =  EdgeDrawTools.outline;
        clipPath.reset();
        // The path holds an outer closed contour of alternating lines and cubic curves, followed
        // by a second closed contour of four cubics around the center of the bitmap. Stroking the
        // path draws both outlines.
        IconPathHelper.moveTo(bounds,0.56342f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.85208f,bounds.left));
        IconPathHelper.lineTo(bounds,0.43658f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.85208f,bounds.left));
        IconPathHelper.lineTo(bounds,0.42346f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.77286f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.76846f,bounds.left), IconPathHelper.yAt(bounds,0.40597f,bounds.top),
                IconPathHelper.xAt(bounds,0.75966f,bounds.left), IconPathHelper.yAt(bounds,0.38847f,bounds.top),
                IconPathHelper.xAt(bounds,0.74646f,bounds.left), IconPathHelper.yAt(bounds,0.36223f,bounds.top));
        IconPathHelper.lineTo(bounds,0.29662f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.79487f,bounds.left));
        IconPathHelper.lineTo(bounds,0.20477f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.70245f,bounds.left));
        IconPathHelper.lineTo(bounds,0.25289f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.63643f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.61443f,bounds.left), IconPathHelper.yAt(bounds,0.23976f,bounds.top),
                IconPathHelper.xAt(bounds,0.59242f,bounds.left), IconPathHelper.yAt(bounds,0.23102f,bounds.top),
                IconPathHelper.xAt(bounds,0.57482f,bounds.left), IconPathHelper.yAt(bounds,0.22664f,bounds.top));
        IconPathHelper.lineTo(bounds,0.14792f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.56602f,bounds.left));
        IconPathHelper.lineTo(bounds,0.14792f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.43839f,bounds.left));
        IconPathHelper.lineTo(bounds,0.22664f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.42518f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.40318f,bounds.left), IconPathHelper.yAt(bounds,0.23102f,bounds.top),
                IconPathHelper.xAt(bounds,0.38557f,bounds.left), IconPathHelper.yAt(bounds,0.23976f,bounds.top),
                IconPathHelper.xAt(bounds,0.36357f,bounds.left), IconPathHelper.yAt(bounds,0.25289f,bounds.top));
        IconPathHelper.lineTo(bounds,0.20477f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.29755f,bounds.left));
        IconPathHelper.lineTo(bounds,0.29662f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.20513f,bounds.left));
        IconPathHelper.lineTo(bounds,0.36223f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.24914f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.23594f,bounds.left), IconPathHelper.yAt(bounds,0.38410f,bounds.top),
                IconPathHelper.xAt(bounds,0.23154f,bounds.left), IconPathHelper.yAt(bounds,0.40159f,bounds.top),
                IconPathHelper.xAt(bounds,0.22273f,bounds.left), IconPathHelper.yAt(bounds,0.42346f,bounds.top));
        IconPathHelper.lineTo(bounds,0.43221f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.14792f,bounds.left));
        IconPathHelper.lineTo(bounds,0.55905f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.14792f,bounds.left));
        IconPathHelper.lineTo(bounds,0.57217f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.22714f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.23154f,bounds.left), IconPathHelper.yAt(bounds,0.59403f,bounds.top),
                IconPathHelper.xAt(bounds,0.24034f,bounds.left), IconPathHelper.yAt(bounds,0.61153f,bounds.top),
                IconPathHelper.xAt(bounds,0.25354f,bounds.left), IconPathHelper.yAt(bounds,0.63340f,bounds.top));
        IconPathHelper.lineTo(bounds,0.69900f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.20953f,bounds.left));
        IconPathHelper.lineTo(bounds,0.79085f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.30195f,bounds.left));
        IconPathHelper.lineTo(bounds,0.74711f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.36797f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.38557f,bounds.left), IconPathHelper.yAt(bounds,0.75586f,bounds.top),
                IconPathHelper.xAt(bounds,0.40758f,bounds.left), IconPathHelper.yAt(bounds,0.76461f,bounds.top),
                IconPathHelper.xAt(bounds,0.42958f,bounds.left), IconPathHelper.yAt(bounds,0.77336f,bounds.top));
        IconPathHelper.lineTo(bounds,0.85208f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.44279f,bounds.left));
        IconPathHelper.lineTo(bounds,0.85208f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.57482f,bounds.left));
        IconPathHelper.lineTo(bounds,0.77336f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.58802f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.61003f,bounds.left), IconPathHelper.yAt(bounds,0.76898f,bounds.top),
                IconPathHelper.xAt(bounds,0.62763f,bounds.left), IconPathHelper.yAt(bounds,0.76024f,bounds.top),
                IconPathHelper.xAt(bounds,0.64964f,bounds.left), IconPathHelper.yAt(bounds,0.74711f,bounds.top));
        IconPathHelper.lineTo(bounds,0.79523f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.71565f,bounds.left));
        IconPathHelper.lineTo(bounds,0.70338f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.80807f,bounds.left));
        IconPathHelper.lineTo(bounds,0.63777f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.75966f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.77286f,bounds.left), IconPathHelper.yAt(bounds,0.61590f,bounds.top),
                IconPathHelper.xAt(bounds,0.78167f,bounds.left), IconPathHelper.yAt(bounds,0.59403f,bounds.top),
                IconPathHelper.xAt(bounds,0.78607f,bounds.left), IconPathHelper.yAt(bounds,0.57654f,bounds.top));
        IconPathHelper.lineToAndClose(bounds,0.56342f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.85208f,bounds.left));
        IconPathHelper.moveTo(bounds,0.62902f,bounds.top,clipPath,IconPathHelper.xAt(bounds,0.5f,bounds.left));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.42518f,bounds.left), IconPathHelper.yAt(bounds,0.62902f,bounds.top),
                IconPathHelper.xAt(bounds,0.36797f,bounds.left), IconPathHelper.yAt(bounds,0.57217f,bounds.top),
                IconPathHelper.xAt(bounds,0.36797f,bounds.left), IconPathHelper.yAt(bounds,0.49781f,bounds.top));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.36797f,bounds.left), IconPathHelper.yAt(bounds,0.42346f,bounds.top),
                IconPathHelper.xAt(bounds,0.42518f,bounds.left), IconPathHelper.yAt(bounds,0.36660f,bounds.top),
                IconPathHelper.xAt(bounds,0.5f,bounds.left), IconPathHelper.yAt(bounds,0.36660f,bounds.top));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.57482f,bounds.left), IconPathHelper.yAt(bounds,0.36660f,bounds.top),
                IconPathHelper.xAt(bounds,0.63203f,bounds.left), IconPathHelper.yAt(bounds,0.42346f,bounds.top),
                IconPathHelper.xAt(bounds,0.63203f,bounds.left), IconPathHelper.yAt(bounds,0.49781f,bounds.top));
        clipPath.cubicTo(
                IconPathHelper.xAt(bounds,0.63203f,bounds.left), IconPathHelper.yAt(bounds,0.57217f,bounds.top),
                IconPathHelper.xAt(bounds,0.57482f,bounds.left), IconPathHelper.yAt(bounds,0.62902f,bounds.top),
                IconPathHelper.xAt(bounds,0.5f,bounds.left), IconPathHelper.yAt(bounds,0.62902f,bounds.top));
        clipPath.close();
        // The paint is reset and set up by hand rather than through setPaint: anti-aliasing on, a
        // 1.5 px stroke width and STROKE style. The shape is therefore outlined in red, not
        // filled.
        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(red);
        ctx.drawPath(clipPath, pathPaint);
        ctx.restore();
        hdr.propertyIcon.setImageDrawable(new BitmapDrawable(hdr.getResources(), bridgeBitmap));

        hdr.shotsIcon.setImageDrawable(new BitmapDrawable(hdr.getResources(), ArgUtils.drawShotsIcon(point5)));

        // The value icon gets a second bitmap and its own bounds of the same size. Its paint, rect
        // and path come from static KnobDrawTools fields.
        Bitmap valueBitmap = Bitmap.createBitmap((int)point5.x, (int)point5.y, Bitmap.Config.ARGB_8888);
        Canvas valueCtx = new Canvas(valueBitmap);
        RectF valueBounds = new RectF(0.0F, 0.0F, point5.x, point5.y);
        Paint knobPaint = KnobDrawTools.paint;
        int blue = Color.argb(255, 90, 200, 250);
        RectF barRect = KnobDrawTools.bounds;
        // As with the timer frame, the bar's corners are floored, so its fill edges sit on whole
        // pixels.
        barRect.set(valueBounds.left + (float)Math.floor(IconPathHelper.xAt(valueBounds,0.475f,0.5f)),
                valueBounds.top + (float)Math.floor(IconPathHelper.yAt(valueBounds,0.10625f,0.5f)),
                valueBounds.left + (float)Math.floor(IconPathHelper.xAt(valueBounds,0.525f,0.5f)),
                valueBounds.top + (float)Math.floor(IconPathHelper.yAt(valueBounds,0.89375f,0.5f)));
        Path barPath = KnobDrawTools.outline;
        barPath.reset();
        barPath.moveTo(barRect.left, barRect.top);
        barPath.lineTo(barRect.right, barRect.top);
        barPath.lineTo(barRect.right, barRect.bottom);
        IconPathHelper.lineToAndResetPaint(barPath, barRect.left, barRect.bottom, knobPaint, 1);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(blue);
        valueCtx.drawPath(barPath, knobPaint);
        // arrowRect and arrowPath are the same objects as barRect and barPath. The bar has already
        // been drawn into valueBitmap, so resetting and retracing them leaves the painted bar in
        // place.
        RectF arrowRect = KnobDrawTools.bounds;
        arrowRect.set(valueBounds.left + 13.0f, valueBounds.top + 54.0f,
                valueBounds.left + 148.0f, valueBounds.top + 106.0f);
        Path arrowPath = KnobDrawTools.outline;
        arrowPath.reset();
        // The arrow path gets two closed contours: one whose points lie at x fractions between
        // about 0.63 and 0.93, and one between about 0.08 and 0.37. Both are filled in one call.
        IconPathHelper.moveTo(valueBounds,0.33753f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.76595f,valueBounds.left));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.76595f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.33753f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.925f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.4965f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.925f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.4965f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.90333f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.51817f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.76875f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.6625f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.76875f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.6625f,valueBounds.top));
        IconPathHelper.lineTo(valueBounds,0.63125f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.73125f,valueBounds.left));
        IconPathHelper.lineTo(valueBounds,0.51875f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.83125f,valueBounds.left));
        IconPathHelper.lineTo(valueBounds,0.51875f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.63125f,valueBounds.left));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.63125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.50423f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.63125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.48942f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.63125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.71473f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.7888f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.83125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.81374f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.45749f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.79029f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.43404f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.7705f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.41425f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.74864f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.39239f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.73125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.375f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.73125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.375f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.73125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.375f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.765f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.33848f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.76595f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.33753f,valueBounds.top));
        IconPathHelper.lineToAndClose(valueBounds,0.33753f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.76595f,valueBounds.left));
        IconPathHelper.moveTo(valueBounds,0.33752f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.25626f,valueBounds.left));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.25668f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.33792f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.28125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.375f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.28125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.375f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.28125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.375f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.21185f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.43816f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.175f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.175f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.2591f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.36875f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.475f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.36875f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.48942f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.36875f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.50423f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.36875f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.51875f,valueBounds.top));
        IconPathHelper.lineTo(valueBounds,0.51875f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.175f,valueBounds.left));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.21758f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.56148f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.28125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.60625f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.28125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.60625f,valueBounds.top));
        IconPathHelper.lineTo(valueBounds,0.65f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.25625f,valueBounds.left));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.25625f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.65f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.10292f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.51817f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.08125f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.4965f,valueBounds.top));
        arrowPath.cubicTo(
                IconPathHelper.xAt(valueBounds,0.1582f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.41956f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.25626f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.33749f,valueBounds.top),
                IconPathHelper.xAt(valueBounds,0.25625f,valueBounds.left), IconPathHelper.yAt(valueBounds,0.3375f,valueBounds.top));
        IconPathHelper.lineToAndClose(valueBounds,0.33752f,valueBounds.top,arrowPath,IconPathHelper.xAt(valueBounds,0.25626f,valueBounds.left));
        IconPathHelper.setPaint(knobPaint, 1, Paint.Style.FILL, blue);
        valueCtx.drawPath(arrowPath, knobPaint);
        hdr.valueIcon.setImageDrawable(new BitmapDrawable(hdr.getResources(), valueBitmap));

        hdr.stepIcon.setImageDrawable(new BitmapDrawable(hdr.getResources(), ArgUtils.drawStepIcon(point5)));

        // startIcon alone is sized from its own width, so it can differ from the other HDR icons
        // when the two views are laid out at different sizes.
        float r2 = (float)hdr.startIcon.getWidth();
        PointF point4 = new PointF(r2,r2);
        hdr.startIcon.setImageDrawable(new BitmapDrawable(hdr.getResources(), ArgUtils.drawStartIcon(point4)));

        // The spinner lists step sizes up to three stops in increments of 1/stepsForStop. A value
        // of 1 gives 3 entries and 2 gives 6. Any other value, whether 3, 0 or something else,
        // falls to the 9-entry list in thirds.
        ArrayList<String> list = new ArrayList<String>();
        if (hdr.stepsForStop == 1) {
            list.add("1");
            list.add("2");
            list.add("3");
        } else if (hdr.stepsForStop == 2) {
            list.add("1/2");
            list.add("1");
            list.add("1 1/2");
            list.add("2");
            list.add("2 1/2");
            list.add("3");
        } else {
            list.add("1/3");
            list.add("2/3");
            list.add("1");
            list.add("1 1/3");
            list.add("1 2/3");
            list.add("2");
            list.add("2 1/3");
            list.add("2 2/3");
            list.add("3");
        }
        // Adapter creation, setAdapter and setSelection share one try. Any exception is printed
        // and skipped, so validateSettings and refreshModeState still run. This includes
        // requireContext throwing when the fragment is not attached.
        try {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(hdr.requireContext(), 2131492924, list);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hdr.stepSpinner.setAdapter(spinnerArrayAdapter);

            // stepSize is 1-based and is capped at the list size before it becomes an index. With
            // 6 entries, stepSize 9 is cut to 6 and selects index 5, "3". stepSize 4 selects index
            // 3, "2". A stepSize of 0 is not raised and passes index -1.
            if (hdr.stepSize >= list.size())
                hdr.stepSize = list.size();
            hdr.stepSpinner.setSelection(hdr.stepSize-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // validateSettings runs after the spinner selection is set. refreshModeState is then
        // reached through a second cast of the same owner.
        hdr.validateSettings();
        ((HdrFragment) this.owner).refreshModeState();
    }

    /**
     * Handles kind 6 for an ImageFragment: it unregisters from mainImage's tree, shows the current
     * file again when one is set, then paints one level icon. The icon is a gray-filled shape
     * outlined by a 0.5 px stroke, four short tick lines and four short diagonal strokes, each
     * stroked in white over an offset, recolored copy. The icon is sized from liveView, not from
     * levelIcon.
     */
    private void setupImageIcons() {
        ImageFragment frag = (ImageFragment) this.owner;
        frag.mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // showFile runs before any drawing, and only when currentObject is set. currentPath is
        // passed along as it stands and is not checked here.
        if (frag.currentObject != null) {
            frag.showFile(frag.currentPath, frag.currentObject);
        }

        // The icon side is 40% of liveView's width, with 200 px used whenever that falls below
        // 0.1. A 500 px live view gives a 200 px icon. A live view still at width 0 also gives
        // 200, so createBitmap always gets a positive side.
        float sz = frag.liveView.getWidth() * 0.4f;
        if (sz < 0.1f) {
            sz = 200.0f;
        }

        ImageView imageView = frag.levelIcon;
        PointF point5 = new PointF(sz,sz);
        Bitmap bridgeBitmap = Bitmap.createBitmap((int)point5.x, (int)point5.y, Bitmap.Config.ARGB_8888);
        Canvas ctx = new Canvas(bridgeBitmap);
        RectF bounds = new RectF(0.0F, 0.0F, point5.x, point5.y);
        // PaintBuffer supplies two static paints. pathPaint draws the visible fills and white
        // strokes, and pathPaint2 is scratch for the offset copy. The bounds and path fields used
        // below are static PaintBuffer fields as well.
        Paint pathPaint = PaintBuffer.paint1;
        int col1 = Color.argb(255,255,255,255);
        int col2 = Color.argb(128,128,128,128);
        // setShadow is called once here, and params is then read for offsetX, offsetY, color and
        // apply(Paint) in each of the nine stroke blocks below. Every stroke therefore gets the
        // same offset and tint.
        BlurParams params = PaintBuffer.state3;
        params.setShadow(0,0,2,Color.argb(255,0,0,0));
        RectF frameRect = PaintBuffer.bounds4;
        frameRect.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,140.0f,0.5f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,140.0f,0.5f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,140.0f,0.5f,0.5f)) + 140.0f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,140.0f,0.5f,0.5f)) + 140.0f);
        Path shapePath = PaintBuffer.path5;
        shapePath.reset();
        // shapePath gets two closed contours built from cubic arcs, one from fractions near 0.077
        // to 0.923 and one from 0.033 to 0.967. The same path is filled gray first and stroked
        // afterwards.
        IconPathHelper.moveTo(bounds,0.07667f,bounds.top,shapePath,IconPathHelper.xAt(bounds,0.5f,bounds.left));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.41403f,bounds.left), IconPathHelper.yAt(bounds,0.07667f,bounds.top),
                IconPathHelper.xAt(bounds, 0.33405f,bounds.left), IconPathHelper.yAt(bounds,0.10229f,bounds.top),
                IconPathHelper.xAt(bounds,0.26727f,bounds.left), IconPathHelper.yAt(bounds,0.14632f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.15244f,bounds.left), IconPathHelper.yAt(bounds,0.22203f,bounds.top),
                IconPathHelper.xAt(bounds,0.07667f,bounds.left), IconPathHelper.yAt(bounds,0.35217f,bounds.top),
                IconPathHelper.xAt(bounds,0.07667f,bounds.left), IconPathHelper.yAt(bounds,0.5f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.07667f,bounds.left), IconPathHelper.yAt(bounds,0.7338f,bounds.top),
                IconPathHelper.xAt(bounds,0.2662f,bounds.left), IconPathHelper.yAt(bounds,0.92333f,bounds.top),
                IconPathHelper.xAt(bounds,0.5f,bounds.left), IconPathHelper.yAt(bounds,0.92333f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.7338f,bounds.left), IconPathHelper.yAt(bounds,0.92333f,bounds.top),
                IconPathHelper.xAt(bounds,0.92333f,bounds.left), IconPathHelper.yAt(bounds,0.7338f,bounds.top),
                IconPathHelper.xAt(bounds,0.92333f,bounds.left), IconPathHelper.yAt(bounds,0.5f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.92333f,bounds.left), IconPathHelper.yAt(bounds,0.2662f,bounds.top),
                IconPathHelper.xAt(bounds,0.7338f,bounds.left), IconPathHelper.yAt(bounds,0.07667f,bounds.top),
                IconPathHelper.xAt(bounds,0.5f,bounds.left), IconPathHelper.yAt(bounds,0.07667f,bounds.top));
        shapePath.close();
        IconPathHelper.moveTo(bounds,0.5f,bounds.top,shapePath,IconPathHelper.xAt(bounds,0.96667f,bounds.left));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.96667f,bounds.left), IconPathHelper.yAt(bounds,0.75773f,bounds.top),
                IconPathHelper.xAt(bounds,0.75773f,bounds.left), IconPathHelper.yAt(bounds,0.96667f,bounds.top),
                IconPathHelper.xAt(bounds,0.5f,bounds.left), IconPathHelper.yAt(bounds,0.96667f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.24227f,bounds.left), IconPathHelper.yAt(bounds,0.96667f,bounds.top),
                IconPathHelper.xAt(bounds,0.03333f,bounds.left), IconPathHelper.yAt(bounds,0.75773f,bounds.top),
                IconPathHelper.xAt(bounds,0.03333f,bounds.left), IconPathHelper.yAt(bounds,0.5f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.03333f,bounds.left), IconPathHelper.yAt(bounds,0.34326f,bounds.top),
                IconPathHelper.xAt(bounds, 0.1106f,bounds.left), IconPathHelper.yAt(bounds,0.20457f,bounds.top),
                IconPathHelper.xAt(bounds,0.22913f,bounds.left), IconPathHelper.yAt(bounds,0.11995f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.3055f,bounds.left), IconPathHelper.yAt(bounds,0.06542f,bounds.top),
                IconPathHelper.xAt(bounds,0.399f,bounds.left), IconPathHelper.yAt(bounds,0.03333f,bounds.top),
                IconPathHelper.xAt(bounds,0.5f,bounds.left), IconPathHelper.yAt(bounds,0.03333f,bounds.top));
        shapePath.cubicTo(
                IconPathHelper.xAt(bounds,0.75773f,bounds.left), IconPathHelper.yAt(bounds,0.03333f,bounds.top),
                IconPathHelper.xAt(bounds,0.96667f,bounds.left), IconPathHelper.yAt(bounds,0.24227f,bounds.top),
                IconPathHelper.xAt(bounds,0.96667f,bounds.left), IconPathHelper.yAt(bounds,0.5f,bounds.top));
        IconPathHelper.closeAndResetPaint(shapePath, pathPaint, 1);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(col2);
        ctx.drawPath(shapePath, pathPaint);

        // Each stroke block repeats this sequence: reset pathPaint to an anti-aliased white
        // stroke, save, open an alpha layer, shift by the params offset, and draw the path with
        // pathPaint2, a copy changed by params.apply. A second layer is then opened through
        // DrawStateB1.srcInXfermode and flooded with params.color. Three saves are matched by
        // three restores, so each block leaves the canvas as it found it.
        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The outline of the shape uses a 0.5 px stroke. The vertical ticks and the diagonals use
        // 1.5 px, and the horizontal ticks use 2 px.
        pathPaint.setStrokeWidth((float)0.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);
        Paint pathPaint2 = PaintBuffer.paint2;
        // set copies every setting from pathPaint, including its cleared xfermode. This drops the
        // xfermode that the previous block, or an earlier call on this static paint, left on
        // pathPaint2, so the offset stroke is drawn without it.
        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);

        ctx.drawPath(shapePath, pathPaint2);
        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        // The color fill is drawn inside a layer opened with pathPaint2, which now carries the
        // DrawStateB1 xfermode. When the layer is restored, that mode combines the color with the
        // offset stroke beneath it.
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        // The second restore closes the alpha layer and undoes the translate, because the
        // translate was applied after saveLayerAlpha.
        ctx.restore();

        // This draw comes after the translation is undone, so the white stroke lands at its true
        // position on top of the offset copy. The restore that follows matches the first save.
        ctx.drawPath(shapePath, pathPaint);
        ctx.restore();

        // The next two paths are single segments placed through IconPathHelper with fractions
        // 0.00667 to 0.11833 and 0.88 to 0.99167. Each is filled in col2, then stroked with the
        // same layered sequence as the shape.
        RectF lineBounds = PaintBuffer.bounds6;
        lineBounds.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,0.25f,0.50083f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,16.75f,0.00750f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,0.25f,0.50083f,0.5f)) + 0.25f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,16.75f,0.00750f,0.5f)) + 16.75f);
        Path linePath = PaintBuffer.path7;
        linePath.reset();
        IconPathHelper.moveTo(bounds,0.00667f,bounds.top,linePath,IconPathHelper.xAt(bounds,0.5f,bounds.left));
        IconPathHelper.lineTo(bounds,0.11833f,bounds.top,linePath,IconPathHelper.xAt(bounds,0.50167f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(linePath, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(linePath, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(linePath, pathPaint);
        ctx.restore();

        RectF lineBounds2 = PaintBuffer.bounds8;
        lineBounds2.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,0.25f,0.50083f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,16.75f,0.99062f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,0.25f,0.50083f,0.5f)) + 0.25f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,16.75f,0.99062f,0.5f)) + 16.75f);
        Path linePath2 = PaintBuffer.path9;
        linePath2.reset();
        IconPathHelper.moveTo(bounds,0.88f,bounds.top,linePath2,IconPathHelper.xAt(bounds,0.5f,bounds.left));
        IconPathHelper.lineTo(bounds,0.99167f,bounds.top,linePath2,IconPathHelper.xAt(bounds,0.50167f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(linePath2, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(linePath2, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(linePath2, pathPaint);
        ctx.restore();

        Path linePath3 = PaintBuffer.path11;
        RectF lineBounds3 = PaintBuffer.bounds10;
        lineBounds3.set(bounds.left + 1.00f, bounds.top + 75.00f,
                        bounds.left + 17.00f, bounds.top + 75.00f);
        linePath3.reset();
        // This path is built with direct arithmetic on bounds rather than IconPathHelper. For a
        // 200 px icon it runs from x 1.33 to 22.67 at y 100.002, which keeps it level and near the
        // left edge.
        linePath3.moveTo(bounds.left + bounds.width() * 0.00667f,bounds.top + bounds.height() * 0.50001f);
        linePath3.lineTo(bounds.left + bounds.width() * 0.11333f,bounds.top + bounds.height() * 0.50001f);
        linePath3.lineTo(bounds.left + bounds.width() * 0.11333f,bounds.top + bounds.height() * 0.50001f);
        linePath3.lineTo(bounds.left + bounds.width() * 0.11333f,bounds.top + bounds.height() * 0.50001f);
        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setColor(col2);
        ctx.drawPath(linePath3,pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)2.0f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(linePath3, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(linePath3, pathPaint);
        ctx.restore();

        Path linePath4 = PaintBuffer.path13;
        RectF lineBounds4 = PaintBuffer.bounds12;
        lineBounds4.set(bounds.left + 133.00f, bounds.top + 75.00f,
                        bounds.left + 149.00f, bounds.top + 75.00f);
        linePath4.reset();
        // This mirrors the left tick near the right edge at the same height fraction. For a 200 px
        // icon its x fractions 0.88667 to 0.99333 put it at about 177 to 199 px, if xAt scales
        // linearly with the width.
        IconPathHelper.moveTo(bounds,0.50001f,bounds.top,linePath4,IconPathHelper.xAt(bounds,0.88667f,bounds.left));
        IconPathHelper.lineTo(bounds,0.50001f,bounds.top,linePath4,IconPathHelper.xAt(bounds,0.99333f,bounds.left));
        IconPathHelper.lineTo(bounds,0.50001f,bounds.top,linePath4,IconPathHelper.xAt(bounds,0.99333f,bounds.left));
        IconPathHelper.lineTo(bounds,0.50001f,bounds.top,linePath4,IconPathHelper.xAt(bounds,0.99333f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(linePath4, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)2.0f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(linePath4, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(linePath4, pathPaint);
        ctx.restore();

        RectF arrowBounds = PaintBuffer.bounds14;
        arrowBounds.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12.0f,0.15942f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12.0f,0.15942f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12f,0.15942f,0.5f)) + 12f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12f,0.15942f,0.5f)) + 12f);
        Path arrowPath = PaintBuffer.path15;
        arrowPath.reset();
        // The four diagonal segments use the fraction pairs 0.14667 and 0.22667, or 0.77333 and
        // 0.85333, in different combinations. Together they place one short diagonal near each
        // corner, and each gets the 1.5 px layered stroke.
        IconPathHelper.moveTo(bounds,0.22667f,bounds.top,arrowPath,IconPathHelper.xAt(bounds,0.22667f,bounds.left));
        IconPathHelper.lineTo(bounds,0.14667f,bounds.top,arrowPath,IconPathHelper.xAt(bounds,0.14667f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(arrowPath, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(arrowPath, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(arrowPath, pathPaint);
        ctx.restore();

        RectF arrowBounds2 = PaintBuffer.bounds16;
        arrowBounds2.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12.0f,0.84058f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12.0f,0.84058f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12f,0.84058f,0.5f)) + 12f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12f,0.84058f,0.5f)) + 12f);
        Path arrowPath2 = PaintBuffer.path17;
        arrowPath2.reset();
        IconPathHelper.moveTo(bounds,0.85333f,bounds.top,arrowPath2,IconPathHelper.xAt(bounds,0.85333f,bounds.left));
        IconPathHelper.lineTo(bounds,0.77333f,bounds.top,arrowPath2,IconPathHelper.xAt(bounds,0.77333f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(arrowPath2, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(arrowPath2, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(arrowPath2, pathPaint);
        ctx.restore();

        RectF arrowBounds3 = PaintBuffer.bounds18;
        arrowBounds3.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12.0f,0.84058f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12.0f,0.15942f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12f,0.84058f,0.5f)) + 12f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12f,0.15942f,0.5f)) + 12f);
        Path arrowPath3 = PaintBuffer.path19;
        arrowPath3.reset();
        IconPathHelper.moveTo(bounds,0.22667f,bounds.top,arrowPath3,IconPathHelper.xAt(bounds,0.77333f,bounds.left));
        IconPathHelper.lineTo(bounds,0.14667f,bounds.top,arrowPath3,IconPathHelper.xAt(bounds,0.85333f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(arrowPath3, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(arrowPath3, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(arrowPath3, pathPaint);
        ctx.restore();

        RectF arrowBounds4 = PaintBuffer.bounds20;
        arrowBounds4.set(bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12.0f,0.15942f,0.5f)),
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12.0f,0.84058f,0.5f)),
                bounds.left + (float)Math.floor(IconPathHelper.boxLeft(bounds,12f,0.15942f,0.5f)) + 12f,
                bounds.top + (float)Math.floor(IconPathHelper.boxTop(bounds,12f,0.84058f,0.5f)) + 12f);
        Path arrowPath4 = PaintBuffer.path21;
        arrowPath4.reset();
        IconPathHelper.moveTo(bounds,0.85333f,bounds.top,arrowPath4,IconPathHelper.xAt(bounds,0.14667f,bounds.left));
        IconPathHelper.lineTo(bounds,0.77333f,bounds.top,arrowPath4,IconPathHelper.xAt(bounds,0.22667f,bounds.left));
        IconPathHelper.setPaint(pathPaint, 1, Paint.Style.FILL, col2);
        ctx.drawPath(arrowPath4, pathPaint);

        pathPaint.reset();
        pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStrokeWidth((float)1.5f);
        pathPaint.setStrokeMiter((float)10.0f);
        ctx.save();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(col1);

        ctx.saveLayerAlpha((RectF)null,255,31);
        ctx.translate(params.offsetX,params.offsetY);

        pathPaint2.set(pathPaint);
        params.apply(pathPaint2);
        ctx.drawPath(arrowPath4, pathPaint2);

        pathPaint2.setXfermode(DrawStateB1.srcInXfermode);
        ctx.saveLayer((RectF)null,pathPaint2,31);
        ctx.drawColor(params.color);
        ctx.restore();
        ctx.restore();

        ctx.drawPath(arrowPath4, pathPaint);
        ctx.restore();

        // The finished bitmap is installed directly. The CENTER scale type shows it centered at
        // its own pixel size without scaling, so the 40%-of-liveView size is what appears on
        // screen. levelIcon is reached again through a second cast of owner.
        imageView.setImageBitmap(bridgeBitmap);
        ((ImageFragment) this.owner).levelIcon.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Handles kind 7 for a PropertiesFragment without unregistering. Each layout pass that gets
     * past the size check draws new bitmaps and drawables for every button and replaces the old
     * ones. It returns early while incrementalFocusButton has no size yet.
     */
    private void setupPropertyIcons() {
        PropertiesFragment frag = (PropertiesFragment) this.owner;
        int w = frag.incrementalFocusButton.getWidth();
        int h = frag.incrementalFocusButton.getHeight();
        // Each button's icon is a square whose side is the smaller of the button's width and
        // height. A 120 by 90 button gets 90 by 90 bitmaps. A zero here ends the method before any
        // button is touched, and the next layout pass tries again.
        int sz = Math.min(w, h);
        if (sz == 0) {
            return;
        }

        PointF point5 = new PointF((float) sz, (float) sz);
        Resources res = frag.getResources();
        Bitmap bridgeBitmap = Bitmap.createBitmap((int) point5.x, (int) point5.y, Bitmap.Config.ARGB_8888);
        Canvas ctx = new Canvas(bridgeBitmap);
        RectF bounds = new RectF(0.0f, 0.0f, point5.x, point5.y);

        // ShapeCacheE holds the static paint, rects and paths used for this hand-drawn icon. The
        // paint is reset before its first fill, so settings left by other uses of this shared
        // paint do not carry over.
        Paint paint = ShapeCacheE.paint1;
        int gray1 = Color.argb(255,200,200,200);
        int blue = Color.argb(200, 0, 90, 220);
        RectF bounds2 = ShapeCacheE.bounds2;
        bounds2.set(bounds.left + 53.53f,bounds.top + 52.47f,
                bounds.left + 95.93f,bounds.top + 94.87f);
        Path path3 = ShapeCacheE.path3;
        path3.reset();
        // The four-point path is never closed explicitly. Filling treats it as closed, so it
        // paints a four-sided shape in gray1.
        IconPathHelper.moveTo(bounds,0.545f,bounds.top,path3,IconPathHelper.xAt(bounds,0.505f,bounds.left));
        IconPathHelper.lineTo(bounds,0.495f,bounds.top,path3,IconPathHelper.xAt(bounds,0.555f,bounds.left));
        IconPathHelper.lineTo(bounds,0.845f,bounds.top,path3,IconPathHelper.xAt(bounds,0.905f,bounds.left));
        IconPathHelper.lineTo(bounds,0.895f,bounds.top,path3,IconPathHelper.xAt(bounds,0.855f,bounds.left));
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gray1);
        ctx.drawPath(path3,paint);

        RectF bounds4 = ShapeCacheE.bounds4;
        bounds4.set(bounds.left + 12.72f,bounds.top + 11.66f,
                bounds.left + 64.66f,bounds.top + 63.60f);
        Path path5 = ShapeCacheE.path5;
        path5.reset();
        // path5 gets two closed contours of cubic arcs, one around fractions 0.16 to 0.57 and one
        // around 0.12 to 0.61. The helper closes the second contour and sets the fill style and
        // gray1 before the single drawPath.
        IconPathHelper.moveTo(bounds,0.15f,bounds.top,path5,IconPathHelper.xAt(bounds,0.365f,bounds.left));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.33163f,bounds.left), IconPathHelper.yAt(bounds,0.15f,bounds.top),
                IconPathHelper.xAt(bounds,0.30012f,bounds.left), IconPathHelper.yAt(bounds,0.15797f,bounds.top),
                IconPathHelper.xAt(bounds,0.27227f,bounds.left), IconPathHelper.yAt(bounds,0.17212f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.20565f,bounds.left), IconPathHelper.yAt(bounds,0.20597f,bounds.top),
                IconPathHelper.xAt(bounds,0.16f,bounds.left), IconPathHelper.yAt(bounds,0.27515f,bounds.top),
                IconPathHelper.xAt(bounds,0.16f,bounds.left), IconPathHelper.yAt(bounds,0.355f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.16f,bounds.left), IconPathHelper.yAt(bounds,0.46822f,bounds.top),
                IconPathHelper.xAt(bounds,0.25178f,bounds.left), IconPathHelper.yAt(bounds,0.56f,bounds.top),
                IconPathHelper.xAt(bounds,0.365f,bounds.left), IconPathHelper.yAt(bounds,0.56f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.47822f,bounds.left), IconPathHelper.yAt(bounds,0.56f,bounds.top),
                IconPathHelper.xAt(bounds,0.57f,bounds.left), IconPathHelper.yAt(bounds,0.46822f,bounds.top),
                IconPathHelper.xAt(bounds,0.57f,bounds.left), IconPathHelper.yAt(bounds,0.355f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.57f,bounds.left), IconPathHelper.yAt(bounds,0.24178f,bounds.top),
                IconPathHelper.xAt(bounds,0.47822f,bounds.left), IconPathHelper.yAt(bounds,0.15f,bounds.top),
                IconPathHelper.xAt(bounds,0.365f,bounds.left), IconPathHelper.yAt(bounds,0.15f,bounds.top));
        path5.close();

        IconPathHelper.moveTo(bounds,0.355f,bounds.top,path5,IconPathHelper.xAt(bounds,0.61f,bounds.left));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.61f,bounds.left), IconPathHelper.yAt(bounds,0.49031f,bounds.top),
                IconPathHelper.xAt(bounds,0.50031f,bounds.left), IconPathHelper.yAt(bounds,0.60f,bounds.top),
                IconPathHelper.xAt(bounds,0.365f,bounds.left), IconPathHelper.yAt(bounds,0.60f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.22969f,bounds.left), IconPathHelper.yAt(bounds,0.60f,bounds.top),
                IconPathHelper.xAt(bounds,0.12f,bounds.left), IconPathHelper.yAt(bounds,0.49031f,bounds.top),
                IconPathHelper.xAt(bounds,0.12f,bounds.left), IconPathHelper.yAt(bounds,0.355f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.12f,bounds.left), IconPathHelper.yAt(bounds,0.26463f,bounds.top),
                IconPathHelper.xAt(bounds,0.16893f,bounds.left), IconPathHelper.yAt(bounds,0.18568f,bounds.top),
                IconPathHelper.xAt(bounds,0.24175f,bounds.left), IconPathHelper.yAt(bounds,0.14321f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.27795f,bounds.left), IconPathHelper.yAt(bounds,0.1221f,bounds.top),
                IconPathHelper.xAt(bounds,0.32006f,bounds.left), IconPathHelper.yAt(bounds,0.11f,bounds.top),
                IconPathHelper.xAt(bounds,0.365f,bounds.left), IconPathHelper.yAt(bounds,0.11f,bounds.top));
        path5.cubicTo(
                IconPathHelper.xAt(bounds,0.50031f,bounds.left), IconPathHelper.yAt(bounds,0.11f,bounds.top),
                IconPathHelper.xAt(bounds,0.61f,bounds.left), IconPathHelper.yAt(bounds,0.21969f,bounds.top),
                IconPathHelper.xAt(bounds,0.61f,bounds.left), IconPathHelper.yAt(bounds,0.355f,bounds.top));

        IconPathHelper.closeAndSetPaint(path5, paint, 1, Paint.Style.FILL, gray1);
        ctx.drawPath(path5,paint);

        // The drawable wraps this bitmap with the fragment's resources, so it is scaled for the
        // screen density.
        BitmapDrawable drawable = new BitmapDrawable(res, bridgeBitmap);
        frag.incrementalFocusButton.setImageDrawable(drawable);

        // The secondary and settings icons come whole from ArgUtils helpers. Each one reads its
        // own button's width and height and uses the smaller as the side.
        w = frag.secondaryButton.getWidth();
        h = frag.secondaryButton.getHeight();
        sz = Math.min(w, h);
        point5 = new PointF((float)sz,(float)sz);
        res = frag.getResources();
        bridgeBitmap = ArgUtils.drawSecondaryIcon(point5);
        drawable = new BitmapDrawable(res, bridgeBitmap);
        frag.secondaryButton.setImageDrawable(drawable);

        w = frag.settingsButton.getWidth();
        h = frag.settingsButton.getHeight();
        sz = Math.min(w, h);
        point5 = new PointF((float)sz,(float)sz);
        res = frag.getResources();
        bridgeBitmap = ArgUtils.drawSettingsIcon(point5);
        drawable = new BitmapDrawable(res, bridgeBitmap);
        frag.settingsButton.setImageDrawable(drawable);

        w = frag.liveViewToggle.getWidth();
        h = frag.liveViewToggle.getHeight();
        sz = Math.min(w,h);
        // Each toggle gets a StateListDrawable of four bitmaps, one for each enabled/checked pair,
        // and a negated attribute in a spec means that state must be off. The drawable shows the
        // first spec that matches, so an enabled, unchecked toggle fails the first spec and shows
        // the second bitmap. A toggle whose size is still zero keeps its current drawable.
        if (sz > 0) {
            point5 = new PointF((float) sz, (float) sz);
            StateListDrawable drawable2 = new StateListDrawable();
            int[] state = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
            res = frag.getResources();
            // The two booleans passed to the helper follow the spec they are paired with, enabled
            // first and checked second. Each of the four bitmaps therefore shows the state that
            // selects it.
            bridgeBitmap = ArgUtils.drawLiveViewIcon(point5, true, true);
            drawable2.addState(state, new BitmapDrawable(res, bridgeBitmap));
            int[] state2 = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawLiveViewIcon(point5, true, false);
            drawable2.addState(state2, new BitmapDrawable(res, bridgeBitmap));
            int[] state3 = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawLiveViewIcon(point5, false, true);
            drawable2.addState(state3, new BitmapDrawable(res, bridgeBitmap));
            int[] state4 = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawLiveViewIcon(point5, false, false);
            drawable2.addState(state4, new BitmapDrawable(res, bridgeBitmap));
            frag.liveViewToggle.setImageDrawable(drawable2);
        }

        w = frag.movieToggle.getWidth();
        h = frag.movieToggle.getHeight();
        sz = Math.min(w, h);
        // The movie toggle follows the same four-state pattern and ordering, with drawMovieIcon
        // supplying each bitmap at the toggle's own size.
        if (sz > 0) {
            point5 = new PointF((float) sz, (float) sz);
            StateListDrawable drawable2 = new StateListDrawable();

            int[] state = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawMovieIcon(point5, true, true);
            drawable2.addState(state, new BitmapDrawable(res, bridgeBitmap));

            int[] state2 = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawMovieIcon(point5, true, false);
            drawable2.addState(state2, new BitmapDrawable(res, bridgeBitmap));

            int[] state3 = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawMovieIcon(point5, false, true);
            drawable2.addState(state3, new BitmapDrawable(res, bridgeBitmap));

            int[] state4 = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawMovieIcon(point5, false, false);
            drawable2.addState(state4, new BitmapDrawable(res, bridgeBitmap));

            frag.movieToggle.setImageDrawable(drawable2);
        }

        w = frag.focusStackToggle.getWidth();
        h = frag.focusStackToggle.getHeight();
        sz = Math.min(w,h);
        // The focus-stack toggle uses the same four specs in the same order. Its bitmaps come from
        // drawFocusStackIcon at the toggle's own size.
        if (sz > 0) {
            point5 = new PointF((float)sz,(float)sz);
            StateListDrawable drawable2 = new StateListDrawable();
            // Every spec names both enabled and checked, so exactly one of the four matches any
            // state, pressed or not. The third flag passed to the helper always equals the checked
            // flag.
            int[] state = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawFocusStackIcon(point5, true, true, true);
            drawable2.addState(state, new BitmapDrawable(res, bridgeBitmap));
            int[] state2 = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawFocusStackIcon(point5, true, false, false);
            drawable2.addState(state2, new BitmapDrawable(res, bridgeBitmap));
            int[] state3 = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawFocusStackIcon(point5, false, true, true);
            drawable2.addState(state3, new BitmapDrawable(res, bridgeBitmap));
            int[] state4 = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
            res = frag.getResources();
            bridgeBitmap = ArgUtils.drawFocusStackIcon(point5, false, false, false);
            drawable2.addState(state4, new BitmapDrawable(res, bridgeBitmap));
            frag.focusStackToggle.setImageDrawable(drawable2);
        }
    }
}
