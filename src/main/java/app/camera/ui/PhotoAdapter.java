/*
 * Backs a RecyclerView of camera photos, each held as a pair of object info and thumbnail bitmap.
 * addPhoto and removePhoto change the list and notify the view, and removePhoto also shifts stored
 * selection indices. onEvent swaps in updated info for matching items from EventBus results, which
 * arrive only while the adapter is attached. Binding scales and rotates the thumbnail, draws a
 * 24-pixel badge for raw, movie or one specific object format, sets five rating icons and applies
 * selection state. selectionMode chooses between a single selection in currentPosition and a
 * multi-selection in selectedPositions, and highlightedPositions holds one-shot marks used up on
 * the next bind.
 */
package app.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.tasks.CameraUtils;
import app.drawing.IconDrawTools;
import app.drawing.LabelDrawTools;
import app.drawing.PieDrawTools;
import app.camera.ResultHolder;
import shapes.IconPathHelper;
import logging.DebugLog;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CR_RecyclerView;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * False means single selection through currentPosition and true means multi-selection through
     * selectedPositions. It is also read when holders are created (layout params) and on each bind
     * (overlay height cap), so changing it only affects views created or bound afterwards.
     */
    public boolean selectionMode = false;
    /**
     * Each element is a Pair whose first is the ObjectInfo and second the thumbnail Bitmap. An
     * adapter position is a direct index into this list, which is why the stored position lists
     * must be shifted when an element is removed.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Boxed positions added by addPhoto when it is asked to highlight. onBindViewHolder fires the
     * holder's tap effect for such a position once and then drops the mark.
     */
    public final ArrayList highlightedPositions = new ArrayList();
    public ItemTapListener callbacks;
    /**
     * Selected position in single-selection mode, or -1 when nothing is selected.
     */
    public int currentPosition = -1;
    /**
     * Boxed positions selected in multi-selection mode. removePhoto keeps them pointing at the
     * same photos after a removal.
     */
    public final ArrayList selectedPositions = new ArrayList();

    /**
     * Paired with the registration below, so ResultHolder events reach this adapter only while it
     * is attached to a RecyclerView, and the bus drops its reference on detach.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registering on attach makes onEvent live. EventBus rejects a second register of the same
     * subscriber, so attaching this adapter to two RecyclerViews at once would throw.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so the list edit and notifyItemChanged happen on the UI thread.
     * Every item whose ObjectInfo matches is updated, not just the first, and each keeps its
     * bitmap while its info is replaced by result.result.info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder result) {
        for (int i = 0; i < items.size(); i++) {
            Pair item = (Pair) items.get(i);
            if (result.result.matches((ObjectInfo) item.first)) {
                items.set(i, new Pair(result.result.info, (Bitmap) item.second));
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A null bitmap or null info is logged and ignored, leaving the list unchanged. Otherwise the
     * pair is appended, and when highlight is set its new index is recorded before
     * notifyItemInserted so the bind it triggers sees the mark. For example, with three items
     * already present the photo lands at index 3 and 3 is queued.
     */
    public final void addPhoto(Bitmap photo, ObjectInfo info, boolean highlight) {
        if (photo == null || info == null) {
            DebugLog.logError();
            return;
        }
        DebugLog.log(info.getName(), info.getStruct().objectId);
        items.add(new Pair(info, photo));
        if (highlight) {
            highlightedPositions.add(Integer.valueOf(items.size() - 1));
        }
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Positions outside the list are ignored. The image, badge and rating work runs only when the
     * holder has a selectionOverlay view and the pair has a bitmap. The highlight and selection
     * step at the end runs for every in-range position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        ItemViewHolder holder = (ItemViewHolder) h;
        if (p >= 0 && p < items.size()) {
            Pair item = (Pair) items.get(p);
            ImageView imageView = holder.selectionOverlay;
            if (imageView != null) {
                holder.objectInfo = (ObjectInfo) item.first;
                Bitmap itemResult = (Bitmap) item.second;
                if (itemResult != null) {
                    Bitmap bitmap;
                    float density = CRApplication.density;
                    // The thumbnail is scaled by display density with rounding. A 160x120 bitmap
                    // at density 2.0 becomes 320x240, and at density 1.5 a 101-pixel side becomes
                    // round(151.5) = 152.
                    int resultWidth = Math.round(((float) itemResult.getWidth()) * density);
                    int resultHeight = Math.round(((float) itemResult.getHeight()) * density);
                    Matrix itemMatrix = new Matrix();
                    PtpObjectInfoStruct struct = holder.objectInfo.getStruct();
                    // A missing struct counts as orientation 0, which leaves the matrix unrotated.
                    byte directionBack = (struct != null ? struct.orientation : (byte) 0);
                    // Only codes 6, 3 and 8 rotate, by 90, 180 and 270 degrees. Any other value
                    // keeps the scaled bitmap as is and skips making a second bitmap.
                    boolean directionNeedsScaling = false;
                    // EXIF orientation codes
                    if (directionBack == (byte) 6) {
                        itemMatrix.postRotate(90.0f);
                        directionNeedsScaling = true;
                    } else if (directionBack == (byte) 3) {
                        itemMatrix.postRotate(180.0f);
                        directionNeedsScaling = true;
                    } else if (directionBack == (byte) 8) {
                        itemMatrix.postRotate(270.0f);
                        directionNeedsScaling = true;
                    }
                    // Scaling happens before rotation, so after a 90 or 270 degree turn a 320x240
                    // scaled thumbnail ends up 240x320. The scale is done with filtering off and
                    // the rotated copy with filtering on.
                    Bitmap scaled = Bitmap.createScaledBitmap(itemResult, resultWidth, resultHeight, false);
                    if (directionNeedsScaling) {
                        bitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), itemMatrix, true);
                    } else {
                        bitmap = scaled;
                    }
                    // In selection mode the image height is capped at 120 dp on tablets and 140 dp
                    // otherwise, converted to pixels with the density; for example, 140 at density
                    // 3.0 gives 420 pixels.
                    if (selectionMode) {
                        if (CameraUtils.isTablet()) {
                            holder.selectionOverlay.setMaxHeight(Math.round(120.0f * CRApplication.density));
                        } else {
                            holder.selectionOverlay.setMaxHeight(Math.round(140.0f * CRApplication.density));
                        }
                    }
                    holder.selectionOverlay.setImageBitmap(bitmap);
                    String name = holder.objectInfo.getName();
                    holder.nameLabel.setText(name);
                    // Badges are checked in this order: raw format, movie format, then format
                    // 14349; otherwise the badge view is hidden. A format reported as both raw and
                    // movie gets the raw badge. The library calls return a byte, and any positive
                    // value counts as true.
                    if (PtpLibrary.INSTANCE.PtpGenericInterface_IsRawFormat(holder.objectInfo.getObjectFormat()) > (byte) 0) {
                        Context context = holder.itemView.getContext();
                        PointF size = new PointF(24.0f, 24.0f);
                        // Each badge is drawn fresh into a new 24x24 ARGB_8888 bitmap on every
                        // bind.
                        Bitmap badge = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(badge);
                        RectF bounds = new RectF(0.0f, 0.0f, size.x, size.y);

                        // The Paint, RectF, Path and TextPaint are static fields of LabelDrawTools
                        // shared by every bind. Each is reset before use to drop settings left by
                        // the previous badge.
                        Paint worker = LabelDrawTools.paint;
                        int textColor = Color.argb(255, 255, 255, 255);
                        RectF rect = LabelDrawTools.bounds;
                        // floor(x + 0.5) rounds the size to the nearest whole pixel, so for the
                        // 24x24 bounds the rectangle stays 0,0 to 24,24.
                        float roundedWidth = ((float) Math.floor((double) (bounds.width() + 0.5f))) + bounds.left;
                        float roundedHeight = bounds.top + ((float) Math.floor((double) (bounds.height() + 0.5f)));
                        rect.set(bounds.left, bounds.top, roundedWidth, roundedHeight);
                        Path tempPath = LabelDrawTools.outline;
                        tempPath.reset();
                        // A rounded rectangle with 2-pixel corner radii is filled with -65536
                        // (0xFFFF0000, opaque red). Flag 1 is Paint.ANTI_ALIAS_FLAG.
                        tempPath.addRoundRect(rect, 2.0f, 2.0f, Path.Direction.CW);
                        worker.reset();
                        worker.setFlags(1);
                        worker.setStyle(Paint.Style.FILL);
                        worker.setColor(-65536);
                        canvas.drawPath(tempPath, worker);
                        TextPaint textPaint = LabelDrawTools.textPaint;
                        textPaint.reset();
                        textPaint.setFlags(1);
                        textPaint.setColor(textColor);
                        // The typeface is created from the asset on every bind that draws this
                        // badge. The text size of 24 equals the full badge height.
                        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Arial Bold.ttf"));
                        textPaint.setTextSize(24.0f);
                        // The layout is as wide as the badge and uses ALIGN_OPPOSITE, which places
                        // the single letter against the trailing edge.
                        Layout layout = LabelDrawTools.lookupHelper.get((int) rect.width(), Layout.Alignment.ALIGN_OPPOSITE, "R", textPaint);
                        canvas.save();
                        canvas.clipRect(rect);
                        // Clipping keeps oversized glyphs inside the badge, and the offset centers
                        // the layout vertically; with a layout height of 28 the top moves to (24 -
                        // 28) / 2 = -2.
                        canvas.translate(rect.left, (rect.height() - layout.getHeight()) / 2.0f + rect.top);
                        layout.draw(canvas);
                        canvas.restore();
                        holder.statusIcon.setImageBitmap(badge);
                        holder.statusIcon.setVisibility(0);
                    } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsMovieFormat(holder.objectInfo.getObjectFormat()) > (byte) 0) {
                        PointF size = new PointF(24.0f, 24.0f);
                        Bitmap badge = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(badge);
                        RectF bounds = new RectF(0.0f, 0.0f, size.x, size.y);

                        // Same shared-object pattern with IconDrawTools, filled with -16776961
                        // (0xFF0000FF, opaque blue). Two shapes follow, with coordinates computed
                        // from bounds and fractional factors by IconPathHelper, both filled with
                        // -1 (opaque white).
                        Paint worker = IconDrawTools.paint;
                        Color.argb(255, 255, 255, 255);
                        RectF rect = IconDrawTools.bounds;
                        float roundedWidth = ((float) Math.floor((double) (bounds.width() + 0.5f))) + bounds.left;
                        float roundedHeight = bounds.top + ((float) Math.floor((double) (bounds.height() + 0.5f)));
                        rect.set(bounds.left, bounds.top, roundedWidth, roundedHeight);
                        Path tempPath = IconDrawTools.outline;
                        tempPath.reset();
                        tempPath.addRoundRect(rect, 2.0f, 2.0f, Path.Direction.CW);
                        worker.reset();
                        worker.setFlags(1);
                        worker.setStyle(Paint.Style.FILL);
                        worker.setColor(-16776961);
                        canvas.drawPath(tempPath, worker);
                        RectF clipBounds = IconDrawTools.clipBounds;
                        clipBounds.set(bounds.left + 25.0f, bounds.top + 13.0f, bounds.left + 37.0f, bounds.top + 26.0f);
                        Path clipPath = IconDrawTools.clipPath;
                        clipPath.reset();
                        // The first shape is a closed path: moveTo, two lineTo calls, then
                        // lineToAndClose, which ends on the same factors it started from.
                        IconPathHelper.moveTo(bounds, 0.325f, bounds.top, clipPath, IconPathHelper.scaledX(bounds, 0.925f, bounds.left));
                        IconPathHelper.lineTo(bounds, 0.65f, bounds.top, clipPath, IconPathHelper.scaledX(bounds, 0.925f, bounds.left));
                        IconPathHelper.lineTo(bounds, 0.49189f, bounds.top, clipPath, IconPathHelper.scaledX(bounds, 0.625f, bounds.left));
                        IconPathHelper.lineToAndClose(bounds, 0.325f, bounds.top, clipPath, IconPathHelper.scaledX(bounds, 0.925f, bounds.left));
                        IconPathHelper.preparePaint(worker, 1, Paint.Style.FILL, -1);
                        canvas.drawPath(clipPath, worker);
                        IconDrawTools.innerBounds.set(bounds.left + ((float) Math.floor((double) IconPathHelper.alignedX(bounds, 19.0f, 0.19048f, 0.5f))), bounds.top + ((float) Math.floor((double) IconPathHelper.alignedY(bounds, 27.0f, 0.46154f, 0.5f))), (bounds.left + ((float) Math.floor((double) IconPathHelper.alignedX(bounds, 19.0f, 0.19048f, 0.5f)))) + 19.0f, (bounds.top + ((float) Math.floor((double) IconPathHelper.alignedY(bounds, 27.0f, 0.46154f, 0.5f)))) + 27.0f);
                        Path innerPath = IconDrawTools.innerPath;
                        innerPath.reset();
                        // The second shape is a closed outline of straight segments and cubic
                        // curves, with every control point scaled from bounds the same way.
                        IconPathHelper.moveTo(bounds, 0.15428f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.53681f, bounds.left));
                        IconPathHelper.lineTo(bounds, 0.15489f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.539f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.55375f, bounds.left), IconPathHelper.scaledY(bounds, 0.16104f, bounds.top), IconPathHelper.scaledX(bounds, 0.56536f, bounds.left), IconPathHelper.scaledY(bounds, 0.17435f, bounds.top), IconPathHelper.scaledX(bounds, 0.57073f, bounds.left), IconPathHelper.scaledY(bounds, 0.19125f, bounds.top));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.575f, bounds.left), IconPathHelper.scaledY(bounds, 0.20673f, bounds.top), IconPathHelper.scaledX(bounds, 0.575f, bounds.left), IconPathHelper.scaledY(bounds, 0.2211f, bounds.top), IconPathHelper.scaledX(bounds, 0.575f, bounds.left), IconPathHelper.scaledY(bounds, 0.24986f, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.72514f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.575f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.575f, bounds.left), IconPathHelper.scaledY(bounds, 0.7539f, bounds.top), IconPathHelper.scaledX(bounds, 0.575f, bounds.left), IconPathHelper.scaledY(bounds, 0.76827f, bounds.top), IconPathHelper.scaledX(bounds, 0.57127f, bounds.left), IconPathHelper.scaledY(bounds, 0.78124f, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.78375f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.57073f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.56536f, bounds.left), IconPathHelper.scaledY(bounds, 0.80065f, bounds.top), IconPathHelper.scaledX(bounds, 0.55375f, bounds.left), IconPathHelper.scaledY(bounds, 0.81396f, bounds.top), IconPathHelper.scaledX(bounds, 0.539f, bounds.left), IconPathHelper.scaledY(bounds, 0.82011f, bounds.top));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.5255f, bounds.left), IconPathHelper.scaledY(bounds, 0.825f, bounds.top), IconPathHelper.scaledX(bounds, 0.51296f, bounds.left), IconPathHelper.scaledY(bounds, 0.825f, bounds.top), IconPathHelper.scaledX(bounds, 0.48787f, bounds.left), IconPathHelper.scaledY(bounds, 0.825f, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.825f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.18713f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.16204f, bounds.left), IconPathHelper.scaledY(bounds, 0.825f, bounds.top), IconPathHelper.scaledX(bounds, 0.1495f, bounds.left), IconPathHelper.scaledY(bounds, 0.825f, bounds.top), IconPathHelper.scaledX(bounds, 0.13819f, bounds.left), IconPathHelper.scaledY(bounds, 0.82072f, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.82011f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.136f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.12125f, bounds.left), IconPathHelper.scaledY(bounds, 0.81396f, bounds.top), IconPathHelper.scaledX(bounds, 0.10964f, bounds.left), IconPathHelper.scaledY(bounds, 0.80065f, bounds.top), IconPathHelper.scaledX(bounds, 0.10427f, bounds.left), IconPathHelper.scaledY(bounds, 0.78375f, bounds.top));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.1f, bounds.left), IconPathHelper.scaledY(bounds, 0.76827f, bounds.top), IconPathHelper.scaledX(bounds, 0.1f, bounds.left), IconPathHelper.scaledY(bounds, 0.7539f, bounds.top), IconPathHelper.scaledX(bounds, 0.1f, bounds.left), IconPathHelper.scaledY(bounds, 0.72514f, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.24986f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.1f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.1f, bounds.left), IconPathHelper.scaledY(bounds, 0.2211f, bounds.top), IconPathHelper.scaledX(bounds, 0.1f, bounds.left), IconPathHelper.scaledY(bounds, 0.20673f, bounds.top), IconPathHelper.scaledX(bounds, 0.10373f, bounds.left), IconPathHelper.scaledY(bounds, 0.19376f, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.19125f, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.10427f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.10964f, bounds.left), IconPathHelper.scaledY(bounds, 0.17435f, bounds.top), IconPathHelper.scaledX(bounds, 0.12125f, bounds.left), IconPathHelper.scaledY(bounds, 0.16104f, bounds.top), IconPathHelper.scaledX(bounds, 0.136f, bounds.left), IconPathHelper.scaledY(bounds, 0.15489f, bounds.top));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.1495f, bounds.left), IconPathHelper.scaledY(bounds, 0.15F, bounds.top), IconPathHelper.scaledX(bounds, 0.16204f, bounds.left), IconPathHelper.scaledY(bounds, 0.15F, bounds.top), IconPathHelper.scaledX(bounds, 0.18713f, bounds.left), IconPathHelper.scaledY(bounds, 0.15F, bounds.top));
                        IconPathHelper.lineTo(bounds, 0.15F, bounds.top, innerPath, IconPathHelper.scaledX(bounds, 0.48787f, bounds.left));
                        innerPath.cubicTo(IconPathHelper.scaledX(bounds, 0.51296f, bounds.left), IconPathHelper.scaledY(bounds, 0.15F, bounds.top), IconPathHelper.scaledX(bounds, 0.5255f, bounds.left), IconPathHelper.scaledY(bounds, 0.15F, bounds.top), IconPathHelper.scaledX(bounds, 0.53681f, bounds.left), IconPathHelper.scaledY(bounds, 0.15428F, bounds.top));
                        // closeAndPreparePaint gets the same flag, style and color arguments as
                        // preparePaint above, so both shapes are filled alike over the blue
                        // background.
                        IconPathHelper.closeAndPreparePaint(innerPath, worker, 1, Paint.Style.FILL, -1);
                        canvas.drawPath(innerPath, worker);
                        holder.statusIcon.setImageBitmap(badge);
                        holder.statusIcon.setVisibility(0);
                    } else if (holder.objectInfo.getObjectFormat() == 14349) {
                        // PTP object format 0x380D
                        Context context = holder.itemView.getContext();
                        PointF size = new PointF(24.0f, 24.0f);
                        Bitmap badge = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(badge);
                        RectF bounds = new RectF(0.0f, 0.0f, size.x, size.y);

                        // Same drawing steps as the raw badge, using PieDrawTools' shared objects,
                        // a -16711936 (0xFF00FF00, opaque green) fill and a different letter.
                        Paint worker = PieDrawTools.paint;
                        int textColor = Color.argb(255, 255, 255, 255);
                        RectF rect = PieDrawTools.bounds;
                        float roundedWidth = ((float) Math.floor((double) (bounds.width() + 0.5f))) + bounds.left;
                        float roundedHeight = bounds.top + ((float) Math.floor((double) (bounds.height() + 0.5f)));
                        rect.set(bounds.left, bounds.top, roundedWidth, roundedHeight);
                        Path tempPath = PieDrawTools.outline;
                        tempPath.reset();
                        tempPath.addRoundRect(rect, 2.0f, 2.0f, Path.Direction.CW);
                        worker.reset();
                        worker.setFlags(1);
                        worker.setStyle(Paint.Style.FILL);
                        worker.setColor(-16711936);
                        canvas.drawPath(tempPath, worker);
                        TextPaint textPaint = PieDrawTools.textPaint;
                        textPaint.reset();
                        textPaint.setFlags(1);
                        textPaint.setColor(textColor);
                        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Arial Bold.ttf"));
                        textPaint.setTextSize(24.0f);
                        Layout layout = PieDrawTools.lookupHelper.get((int) rect.width(), Layout.Alignment.ALIGN_OPPOSITE, "T", textPaint);
                        canvas.save();
                        canvas.clipRect(rect);
                        canvas.translate(rect.left, (rect.height() - layout.getHeight()) / 2.0f + rect.top);
                        layout.draw(canvas);
                        canvas.restore();
                        holder.statusIcon.setImageBitmap(badge);
                        holder.statusIcon.setVisibility(0);
                    } else {
                        // 8 is View.GONE and the branches above use 0, View.VISIBLE. Hiding
                        // matters because holders are recycled and may still show a badge drawn
                        // for an earlier item.
                        holder.statusIcon.setVisibility(8);
                    }
                    ObjectInfo info = holder.objectInfo;
                    if (info != null) {
                        // A rating above zero shows the icon row, and the five icon views below,
                        // in order, get resource 2131230908 for each index k with rating >= k and
                        // 2131230909 otherwise. For example, rating 3 marks the first three and
                        // not the last two. A rating of zero or less hides the whole row.
                        int rating = info.getStruct().rating;
                        if (rating > (short) 0) {
                            int stateOn;
                            holder.container.setVisibility(0);
                            if (rating >= (short) 1) {
                                stateOn = 2131230908;
                            } else {
                                stateOn = 2131230909;
                            }
                            holder.lockIcon.setBackgroundResource(stateOn);
                            if (rating >= (short) 2) {
                                stateOn = 2131230908;
                            } else {
                                stateOn = 2131230909;
                            }
                            holder.focusIcon.setBackgroundResource(stateOn);
                            if (rating >= (short) 3) {
                                stateOn = 2131230908;
                            } else {
                                stateOn = 2131230909;
                            }
                            holder.flashIcon.setBackgroundResource(stateOn);
                            if (rating >= (short) 4) {
                                stateOn = 2131230908;
                            } else {
                                stateOn = 2131230909;
                            }
                            holder.wifiIcon.setBackgroundResource(stateOn);
                            if (rating >= (short) 5) {
                                stateOn = 2131230908;
                            } else {
                                stateOn = 2131230909;
                            }
                            holder.batteryIcon.setBackgroundResource(stateOn);
                        } else {
                            holder.container.setVisibility(8);
                        }
                    }
                }
            }
            // A queued highlight beats the selection display: notifyTapped runs once and the mark
            // is removed, so later binds fall through to the selection check. Integer.valueOf
            // makes remove drop the value p rather than the element at index p. The selection
            // check compares the holder's binding position with currentPosition in single mode, or
            // looks it up in selectedPositions in multi mode.
            if (highlightedPositions.contains(p)) {
                holder.notifyTapped();
                highlightedPositions.remove(Integer.valueOf(p));
            } else {
                holder.setItemSelected((!selectionMode ? holder.getBindingAdapterPosition() == currentPosition : selectedPositions.contains(Integer.valueOf(holder.getBindingAdapterPosition()))));
            }
            if (selectionMode) {
                holder.itemView.getHeight();
            }
        }
    }

    /**
     * There is one view type, so p is ignored. In selection mode the inflated view gets
     * RelativeLayout params of match_parent width (-1) and wrap_content height (-2), replacing
     * those from inflation.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131493038, parent, false);
        if (selectionMode) {
            v.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        }
        return new ItemViewHolder(this, v);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * In multi mode only holders on screen can be found; off-screen positions return null and are
     * skipped, and they bind as unselected later because the list is cleared. In single mode the
     * visible holder is unselected, currentPosition becomes -1, and the old position is rebound so
     * its row redraws from the new state.
     */
    public final void clearSelection(CR_RecyclerView rv) {
        Integer position;
        ItemViewHolder itemHolder;
        if (selectionMode) {
            Iterator it = selectedPositions.iterator();
            while (it.hasNext()) {
                position = (Integer) it.next();
                itemHolder = (ItemViewHolder) rv.findViewHolderForAdapterPosition(position.intValue());
                if (itemHolder != null) {
                    itemHolder.setItemSelected(false);
                }
            }
            selectedPositions.clear();
            return;
        }
        itemHolder = (ItemViewHolder) rv.findViewHolderForAdapterPosition(currentPosition);
        if (itemHolder != null) {
            itemHolder.setItemSelected(false);
        }
        position = Integer.valueOf(currentPosition);
        currentPosition = -1;
        notifyItemChanged(position.intValue());
    }

    /**
     * Objects come back in the order of selectedPositions. Positions no longer inside the list are
     * skipped rather than throwing.
     */
    public final ArrayList getSelectedObjects() {
        ArrayList objects = new ArrayList();
        Iterator it = selectedPositions.iterator();
        while (it.hasNext()) {
            Integer position = (Integer) it.next();
            if (position.intValue() >= 0 && position.intValue() < items.size()) {
                objects.add((ObjectInfo) ((Pair) items.get(position.intValue())).first);
            }
        }
        return objects;
    }

    /**
     * Finds the first pair whose ObjectInfo equals item, called on item, so item must not be null
     * when the list has entries. If nothing matches, the method returns without any change.
     */
    public final void removePhoto(ObjectInfo item) {
        int i;
        int k;
        int index = 0;
        while (items != null && index < items.size()) {
            if (item.equals(((Pair) items.get(index)).first)) {
                break;
            }
            index++;
        }
        if (items == null || index >= items.size()) {
            return;
        }
        if (selectionMode) {
            // When the removed photo was selected, its entry is dropped; in any case every later
            // selected index moves down by one. For example, after removing index 2, entry 5
            // becomes 4 and still points at the same photo.
            i = selectedPositions.indexOf(Integer.valueOf(index));
            if (i >= 0) {
                selectedPositions.remove(Integer.valueOf(index));
            }
            k = 0;
            while (k < selectedPositions.size()) {
                if (((Integer) selectedPositions.get(k)).intValue() >= index) {
                    selectedPositions.set(k, Integer.valueOf(((Integer) selectedPositions.get(k)).intValue() - 1));
                }
                k++;
            }
        } else {
            // Removing the selected photo clears the single selection, and removing an earlier
            // photo moves it down; for example, removing index 0 turns currentPosition 4 into 3.
            if (currentPosition == index) {
                currentPosition = -1;
            } else if (currentPosition > index) {
                currentPosition--;
            }
        }
        // The element is removed and notified only after the stored indices are adjusted, so any
        // rebind caused by notifyItemRemoved already sees the shifted selection.
        items.remove(index);
        notifyItemRemoved(index);
    }
}
