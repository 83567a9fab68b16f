/*
 * Shows either a stored camera image or the live view stream in one screen, with overlays drawn
 * around it. onCreateView binds the views, draws the arrow and zoom icons into bitmaps, attaches
 * touch and gesture listeners, and registers for preference changes and EventBus events;
 * onDestroyView undoes those two registrations. showFile reads EXIF from a path and fills the EXIF
 * panel, rating stars, histogram and main image viewer. applyLiveViewFrame parses one frame header
 * per vendor branch, decodes the JPEG that follows, then draws the level, AF boxes, zoom buttons,
 * sound bars, timer, histogram and grid. Mode events switch between the two displays, and
 * exposureSeconds, currentObject and currentPath carry state between calls.
 */
package com.jalvebex.jalvebex2.gui;

import shapes.IconPathHelper;


import androidx.preference.PreferenceManager;
import prefs.SeekBarListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import androidx.exifinterface.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.EOS_LiveViewInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.NikonLiveViewInfo;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.jalvebex.jalvebex2.util.TouchInterceptFrameLayout;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import logging.DebugLog;

import app.camera.tasks.CameraUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import app.ui.ButtonStateRunnable;

import app.camera.ModeChangedEvent;
import app.camera.MovieModeChangedEvent;
import app.camera.ResultHolder;
import events.ZoomBarEvent;
import app.camera.StreamWithLength;

import app.camera.ui.HistogramBitmapTask;
import app.camera.ui.NudgeLiveViewTask;
import app.camera.ui.ImageGestureListener;
import app.camera.ui.GestureTouchListener;
import app.camera.ui.FlingTouchListener;
import app.camera.ui.ImageAutoHideTask;
import app.camera.ui.ImageViewEventListener;
import app.camera.ui.ZoomLensRunnable;

import org.greenrobot.eventbus.ThreadMode;

import icons.DownArrowIcon;
import icons.LeftArrowIcon;
import icons.RightArrowIcon;
import icons.UpArrowIcon;
import icons.ZoomBarIcon;
import app.drawing.DrawStateB1;
import icons.IconDrawState;
import app.drawing.BlurParams;

import app.ratings.RatingEntry;
import app.ratings.RatingStore;

import app.ui.icons.GlobalLayoutDispatcher;

import settings.AppSettings;
import icons.ArgUtils;
import app.drawing.LifecycleListener;

/**
 * Implements six callback interfaces so the fragment itself serves as click, touch, preference,
 * image-state, surface and media listener. The three surface callbacks have empty bodies, and
 * every view field below is bound in onCreateView, so the other methods assume onCreateView has
 * already run.
 */
public class ImageFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener, SubsamplingScaleImageView.OnStateChangedListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener
{
    /**
     * Viewer for a file chosen in showFile; its center and scale callbacks drive updateImageBounds
     * and updateZoomPercent.
     */
    public CRImageView mainImage;
    /**
     * Receives each decoded live view bitmap. When rotation is enabled, its rotation and scale are
     * reset on every frame, and computeFittedImageRect(liveView) is the base rectangle for the AF
     * boxes and the grid.
     */
    public ImageView liveView;
    public RelativeLayout ratingLayout;
    public GridLinesView gridLines;
    public AppCompatSeekBar zoomSeekBar;
    public TextView infoText;
    public TextView overlayText;
    public TextView percentText;

    /**
     * Child fragment found in onCreateView; its red, green and blue graphs are cleared by nulling
     * histogramData and posting an invalidate.
     */
    public HistogramFragment histogram;
    /**
     * Child fragment whose shutter, aperture, ISO, megapixel and icon views are filled by showFile
     * and emptied by clearFields.
     */
    public ExifFragment exif;
    public View placeholderView;

    public ElectronicLevelView levelView;
    public ImageView levelIcon;
    /**
     * Takes a rectangle, a path of boxes or crosshairs on each frame; the vendor branches of
     * applyLiveViewFrame and updateFujiFocusBox decide its geometry, color and visibility.
     */
    public AfOverlayView afOverlay;
    public ImageView zoomInIcon;
    public ImageView zoomOutIcon;
    public SoundBarView barLeft;
    public SoundBarView barRight;
    public TextView labelLeft;
    public TextView labelRight;
    public RelativeLayout timerLayout;
    public View timerBox;
    public TextView timerText;

    public RelativeLayout canonZoomLayout;
    public RelativeLayout sonyZoomLayout;

    /**
     * Carry the arrow icons drawn in onCreateView and send nudge codes from onClick;
     * applyLiveViewFrame shows them only while live view is zoomed, and showFile hides them.
     */
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ImageButton playButton;
    public ImageButton stopButton;
    public ImageButton zoomInButton;
    public ImageButton zoomOutButton;

    /**
     * Shows the bar bitmap drawn by onEvent(ZoomBarEvent); each event replaces the previous
     * drawable.
     */
    public ImageView zoomBarView;
    public ImageView backgroundImage;
    /**
     * updateZoomPercent shows the custom background only when the new percent equals this value
     * and hides it for any other value.
     */
    public int previousZoomLevel;

    /**
     * Set to filled or hollow star drawables by showRating, one per rating step.
     */
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;

    /**
     * Set by showFile and cleared by both mode events; a non-null value marks a file on screen,
     * which gates ResultHolder rating updates.
     */
    public ObjectInfo currentObject;
    /**
     * Path last passed to showFile, stored before its null check so preference changes can call
     * showFile again with the same file; null after a clear.
     */
    public String currentPath;

    public ProgressBar loadingProgress;

    public IconDrawState liveViewState;
    /**
     * Fair semaphore with one permit, created in onCreateView. onEvent(StreamWithLength) takes it
     * with tryAcquire and drops a frame whenever the permit is already taken; no method in this
     * class releases it.
     */
    public Semaphore eventGate;
    /**
     * Start reference for the recording timer, in seconds; values near 0 mean nothing is latched
     * yet. applyLiveViewFrame latches it from the first frame of a recording and sets it back to
     * 0.0 when roll is 0 or the liveViewInfo is dropped.
     */
    public double exposureSeconds = 0.0;
    /**
     * volatile so other threads see the latest count. Each ZoomBarEvent increments it before
     * starting ImageAutoHideTask.
     */
    public volatile int frameCounter = 0;
    /**
     * Told of swipes over the shown image: onBegin for the next image, onEnd for the previous one.
     */
    public LifecycleListener lifecycleListener;

    /**
     * Inflates the layout and binds every view field; the other methods read these fields without
     * null checks. The lens zoom seek bar is wired only when the library reports both IsCanon and
     * SupportsLensZoom as positive. Four 40px arrow bitmaps are then drawn with a blurred shadow
     * and a white body, followed by the click, touch, gesture, layout, preference and EventBus
     * hookups, in that order.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // Kept as a local so the fling listener near the end of the method can be attached to it.
        final TouchInterceptFrameLayout touchInterceptLayout = view.findViewById(R.id.touch_intercept_layout);
        mainImage = view.findViewById(R.id.main_image);
        mainImage.setOnStateChangedListener(this);
        liveView = view.findViewById(R.id.live_view);
        zoomInButton = view.findViewById(R.id.zoom_in_button);
        zoomInButton.setOnTouchListener(this);
        // Both zoom buttons use 70x70 icons rendered by ArgUtils and wrapped in BitmapDrawables
        // built with the fragment's resources.
        int size = 70;
        PointF size2 = new PointF(size, size);
        zoomInButton.setImageDrawable(new BitmapDrawable(getResources(), ArgUtils.drawZoomInIcon(size2)));
        zoomOutButton = view.findViewById(R.id.zoom_out_button);
        zoomOutButton.setOnTouchListener(this);
        zoomOutButton.setImageDrawable(new BitmapDrawable(getResources(), ArgUtils.drawZoomOutIcon(size2)));
        sonyZoomLayout = view.findViewById(R.id.sony_zoom_layout);
        zoomBarView = view.findViewById(R.id.zoom_bar_view);
        canonZoomLayout = view.findViewById(R.id.canon_zoom_layout);
        zoomSeekBar = view.findViewById(R.id.zoomSeekBar);
        zoomInIcon = view.findViewById(R.id.zoomInIcon);
        zoomOutIcon = view.findViewById(R.id.zoomOutIcon);
        
        final PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        // Library capability calls return ints where a positive value means true; both checks must
        // pass before the seek bar gets its listener, stored progress and 50x50 icons.
        if (ptpLibrary.PtpGenericInterface_IsCanon() > 0 && ptpLibrary.PtpGenericInterface_SupportsLensZoom() > 0)
        {
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1, this));
            // If property 53333 cannot be read, the seek bar keeps whatever progress it already
            // has.
            CRProperty progressProperty = CRProperty.readProperty(53333);
            if (progressProperty != null)
            {
                zoomSeekBar.setProgress(progressProperty.value);
            }
            PointF size3 = new PointF(50, 50);
            zoomInIcon.setImageDrawable(new BitmapDrawable(getResources(), ArgUtils.drawZoomInIcon(size3)));
            zoomOutIcon.setImageDrawable(new BitmapDrawable(getResources(), ArgUtils.drawZoomOutIcon(size3)));
        }
        gridLines = view.findViewById(R.id.gridLines);
        infoText = view.findViewById(R.id.infoText);
        overlayText = view.findViewById(R.id.overlayText);
        percentText = view.findViewById(R.id.percentText);
        histogram = (HistogramFragment) getChildFragmentManager().findFragmentById(R.id.histogramFragment);
        // Screens narrower than 600dp get a smaller histogram box. With density 2.0, the 140x100dp
        // size becomes 280x200px, and the 5dp left and 20dp top margins become 10px and 40px;
        // wider screens keep the layout's own size.
        int virtualSize = 600;
        if (CameraUtils.getScreenWidthDp() < virtualSize)
        {
            int width = 140;
            int height = 100;
            int w = Math.round(CRApplication.density * width);
            int h = Math.round(CRApplication.density * height);
            int edge = 5;
            int padding = 20;
            FrameLayout.LayoutParams histogramGraphParams = new FrameLayout.LayoutParams(w, h);
            histogramGraphParams.setMargins(Math.round(CRApplication.density * edge), Math.round(CRApplication.density * padding), 0, 0);
            // The histogram fragment is looked up by id through the child fragment manager, so
            // this line needs the layout to declare it and its view to exist already.
            histogram.getView().setLayoutParams(histogramGraphParams);
        }
        exif = (ExifFragment) getChildFragmentManager().findFragmentById(R.id.exifFragment);
        placeholderView = view.findViewById(R.id.placeholder_view);
        levelView = view.findViewById(R.id.level_view);
        levelIcon = view.findViewById(R.id.level_icon);
        afOverlay = view.findViewById(R.id.af_overlay);
        barLeft = view.findViewById(R.id.sound_bar_left);
        barRight = view.findViewById(R.id.sound_bar_right);
        labelLeft = view.findViewById(R.id.sound_left_text);
        labelRight = view.findViewById(R.id.sound_right_text);
        timerLayout = view.findViewById(R.id.timer_layout);
        timerBox = view.findViewById(R.id.timer_box);
        timerText = view.findViewById(R.id.timer_text);
        prevButton = view.findViewById(R.id.prev_button);
        nextButton = view.findViewById(R.id.next_button);
        playButton = view.findViewById(R.id.play_button);
        stopButton = view.findViewById(R.id.stop_button);
        SurfaceView backgroundVideo = view.findViewById(R.id.background_video_view);
        backgroundImage = view.findViewById(R.id.background_image);
        ratingLayout = view.findViewById(R.id.rating_layout);
        star1 = view.findViewById(R.id.star_1);
        star2 = view.findViewById(R.id.star_2);
        star3 = view.findViewById(R.id.star_3);
        star4 = view.findViewById(R.id.star_4);
        star5 = view.findViewById(R.id.star_5);
        loadingProgress = view.findViewById(R.id.loading_progress);
        // Stays hidden until showFile starts a load; applyLiveViewFrame hides it again when the
        // first frame after that arrives.
        loadingProgress.setVisibility(View.GONE);
        // All four arrow icons share this 40x40 ARGB_8888 size, bitmap config and fill style.
        PointF size4 = new PointF(40, 40);
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Paint.Style fill = Paint.Style.FILL;

        // Left-pointing arrow with a soft shadow
        Bitmap prevBitmap = Bitmap.createBitmap((int) size4.x, (int) size4.y, config);
        // Each arrow draws with static Paint, Path, frame and BlurParams objects held on its icon
        // class, so each of them is reset before use and no state carries over from earlier
        // drawing.
        Canvas prevCanvas = new Canvas(prevBitmap);
        RectF prevBounds = new RectF(0.0F, 0.0F, size4.x, size4.y);
        Paint prevPaint = LeftArrowIcon.paint;
        BlurParams prevShadow = LeftArrowIcon.shadow;
        // Shadow settings: no offset, a 5px blur, and color -16777216, which is opaque black
        // (0xFF000000).
        prevShadow.setShadow(0.0F, 0.0F, 5.0F, -16777216);
        // The frame is a 68x117 box centered in the bounds and rounded down to whole pixels plus
        // 0.5. It is stored on the icon class, while the path below is placed from fractions of
        // the bounds, so the frame does not move the drawn arrow.
        LeftArrowIcon.frame.set(prevBounds.left + (float) Math.floor(IconPathHelper.offsetInWidth(prevBounds, 68.0F, 0.5F, 0.5F)),
                prevBounds.top + (float) Math.floor((prevBounds.height() - 117.0F) * 0.5F) + 0.5F,
                prevBounds.left + (float) Math.floor(IconPathHelper.offsetInWidth(prevBounds, 68.0F, 0.5F, 0.5F)) + 68.0F,
                IconPathHelper.sum(prevBounds.top, (float) Math.floor((prevBounds.height() - 117.0F) * 0.5F), 0.5F, 117.0F));
        Path prevPath = LeftArrowIcon.path;
        prevPath.reset();
        IconPathHelper.moveTo(prevBounds, 0.5F, prevBounds.top, prevPath, IconPathHelper.scaledWidth(prevBounds, 0.16F, prevBounds.left));
        IconPathHelper.lineTo(prevBounds, 0.11F, prevBounds.top, prevPath, IconPathHelper.scaledWidth(prevBounds, 0.84F, prevBounds.left));
        IconPathHelper.lineTo(prevBounds, 0.89F, prevBounds.top, prevPath, IconPathHelper.scaledWidth(prevBounds, 0.84F, prevBounds.left));
        // reset followed by setFlags(1) leaves ANTI_ALIAS_FLAG as the only flag on the shared
        // paint.
        prevPaint.reset();
        prevPaint.setFlags(1);
        // Shadow pass: a full-alpha layer (flags 31, all save flags), shifted by the shadow
        // offset, receives the path drawn with the blurred shadow paint. A second layer then uses
        // the xfermode from DrawStateB1.srcInXfermode, so the color fill applied to it lands on
        // the blurred shape.
        prevCanvas.saveLayerAlpha(null, 255, 31);
        prevCanvas.translate(prevShadow.offsetX, prevShadow.offsetY);
        Paint prevShadowPaint = LeftArrowIcon.shadowPaint;
        prevShadowPaint.set(prevPaint);
        prevShadow.apply(prevShadowPaint);
        prevCanvas.drawPath(prevPath, prevShadowPaint);
        PorterDuffXfermode xfermode = DrawStateB1.srcInXfermode;
        prevShadowPaint.setXfermode(xfermode);
        prevCanvas.saveLayer(null, prevShadowPaint, 31);
        IconPathHelper.drawColorAndRestore(prevCanvas, prevShadow.color);
        prevPaint.setStyle(fill);
        // -1 is opaque white. The body is drawn after the shadow pass so it covers the shadow's
        // center, leaving only the blurred edge visible.
        prevPaint.setColor(-1);
        prevCanvas.drawPath(prevPath, prevPaint);
        prevButton.setImageDrawable(new BitmapDrawable(getResources(), prevBitmap));

        // Upward arrow
        Bitmap nextBitmap = Bitmap.createBitmap((int) size4.x, (int) size4.y, config);
        Canvas nextCanvas = new Canvas(nextBitmap);
        RectF nextBounds = new RectF(0.0F, 0.0F, size4.x, size4.y);
        Paint nextPaint = UpArrowIcon.paint;
        BlurParams nextShadow = UpArrowIcon.shadow;
        // Same shadow setup as the left arrow; only the frame and vertex fractions differ.
        nextShadow.setShadow(0.0F, 0.0F, 5.0F, -16777216);
        UpArrowIcon.frame.set(nextBounds.left + (float) Math.floor(IconPathHelper.scaledWidth(nextBounds, 0.04F, 0.5F)),
                nextBounds.top + (float) Math.floor(IconPathHelper.scaledHeight(nextBounds, 0.16F, 0.5F)),
                nextBounds.left + (float) Math.floor(IconPathHelper.scaledWidth(nextBounds, 0.96F, 0.5F)),
                nextBounds.top + (float) Math.floor(IconPathHelper.scaledHeight(nextBounds, 1.06F, 0.5F)));
        Path nextPath = UpArrowIcon.path;
        nextPath.reset();
        IconPathHelper.moveTo(nextBounds, 0.16F, nextBounds.top, nextPath, IconPathHelper.scaledWidth(nextBounds, 0.5F, nextBounds.left));
        IconPathHelper.lineTo(nextBounds, 0.835F, nextBounds.top, nextPath, IconPathHelper.scaledWidth(nextBounds, 0.89837F, nextBounds.left));
        IconPathHelper.lineTo(nextBounds, 0.835F, nextBounds.top, nextPath, IconPathHelper.scaledWidth(nextBounds, 0.10163F, nextBounds.left));
        IconPathHelper.lineToAndClose(nextBounds, 0.16F, nextBounds.top, nextPath, IconPathHelper.scaledWidth(nextBounds, 0.5F, nextBounds.left));
        nextPaint.reset();
        nextPaint.setFlags(1);
        nextCanvas.saveLayerAlpha(null, 255, 31);
        nextCanvas.translate(nextShadow.offsetX, nextShadow.offsetY);
        Paint nextShadowPaint = UpArrowIcon.shadowPaint;
        nextShadowPaint.set(nextPaint);
        nextShadow.apply(nextShadowPaint);
        nextCanvas.drawPath(nextPath, nextShadowPaint);
        nextShadowPaint.setXfermode(xfermode);
        nextCanvas.saveLayer(null, nextShadowPaint, 31);
        // Here the tint and both restores are written out. The first restore composites the tinted
        // layer through the xfermode, and the second composites the alpha layer onto the bitmap
        // and undoes the translate, so the white body below is drawn without the shadow offset.
        nextCanvas.drawColor(nextShadow.color);
        nextCanvas.restore();
        nextCanvas.restore();
        nextPaint.setStyle(fill);
        nextPaint.setColor(-1);
        nextCanvas.drawPath(nextPath, nextPaint);
        nextButton.setImageDrawable(new BitmapDrawable(getResources(), nextBitmap));

        // Right-pointing arrow
        Bitmap playBitmap = Bitmap.createBitmap((int) size4.x, (int) size4.y, config);
        Canvas playCanvas = new Canvas(playBitmap);
        RectF playBounds = new RectF(0.0F, 0.0F, size4.x, size4.y);
        Paint playPaint = RightArrowIcon.paint;
        BlurParams playShadow = RightArrowIcon.shadow;
        playShadow.setShadow(0.0F, 0.0F, 5.0F, -16777216);
        // Uses the same centered 68x117 frame as the left arrow; the width fractions of the
        // vertices are mirrored, with 0.84 and 0.16 swapped.
        RightArrowIcon.frame.set(playBounds.left + (float) Math.floor(IconPathHelper.offsetInWidth(playBounds, 68.0F, 0.5F, 0.5F)),
                playBounds.top + (float) Math.floor((playBounds.height() - 117.0F) * 0.5F) + 0.5F,
                playBounds.left + (float) Math.floor(IconPathHelper.offsetInWidth(playBounds, 68.0F, 0.5F, 0.5F)) + 68.0F,
                IconPathHelper.sum(playBounds.top, (float) Math.floor((playBounds.height() - 117.0F) * 0.5F), 0.5F, 117.0F));
        Path playPath = RightArrowIcon.path;
        playPath.reset();
        IconPathHelper.moveTo(playBounds, 0.5F, playBounds.top, playPath, IconPathHelper.scaledWidth(playBounds, 0.84F, playBounds.left));
        IconPathHelper.lineTo(playBounds, 0.11F, playBounds.top, playPath, IconPathHelper.scaledWidth(playBounds, 0.16F, playBounds.left));
        IconPathHelper.lineTo(playBounds, 0.89F, playBounds.top, playPath, IconPathHelper.scaledWidth(playBounds, 0.16F, playBounds.left));
        IconPathHelper.lineToAndClose(playBounds, 0.5F, playBounds.top, playPath, IconPathHelper.scaledWidth(playBounds, 0.84F, playBounds.left));
        playPaint.reset();
        playPaint.setFlags(1);
        playCanvas.saveLayerAlpha(null, 255, 31);
        playCanvas.translate(playShadow.offsetX, playShadow.offsetY);
        Paint playShadowPaint = RightArrowIcon.shadowPaint;
        playShadowPaint.set(playPaint);
        playShadow.apply(playShadowPaint);
        playCanvas.drawPath(playPath, playShadowPaint);
        playShadowPaint.setXfermode(xfermode);
        playCanvas.saveLayer(null, playShadowPaint, 31);
        // fillAfterShadow gets the shadow color, the body paint, the fill style and -1; these are
        // the values that the up arrow applies in separate steps for its tint, restores and white
        // body.
        IconPathHelper.fillAfterShadow(playCanvas, playShadow.color, playPaint, fill, -1);
        playCanvas.drawPath(playPath, playPaint);
        playButton.setImageDrawable(new BitmapDrawable(getResources(), playBitmap));

        // Downward arrow
        Bitmap stopBitmap = Bitmap.createBitmap((int) size4.x, (int) size4.y, config);
        Canvas stopCanvas = new Canvas(stopBitmap);
        RectF stopBounds = new RectF(0.0F, 0.0F, size4.x, size4.y);
        Paint stopPaint = DownArrowIcon.paint;
        BlurParams stopShadow = DownArrowIcon.shadow;
        stopShadow.setShadow(0.0F, 0.0F, 5.0F, -16777216);
        RectF stopFrame = DownArrowIcon.frame;
        float stopLeft = stopBounds.left;
        float stopTop = stopBounds.top;
        // Unlike the other three frames, this one uses fixed offsets from the bounds origin, from
        // (16.5, 16) to (133.5, 83), rather than a centered box.
        stopFrame.set(16.5F + stopLeft, 16.0F + stopTop, stopLeft + 133.5F, stopTop + 83.0F);
        Path stopPath = DownArrowIcon.path;
        stopPath.reset();
        IconPathHelper.moveTo(stopBounds, 0.16F, stopBounds.top, stopPath, IconPathHelper.scaledWidth(stopBounds, 0.11F, stopBounds.left));
        IconPathHelper.lineTo(stopBounds, 0.83F, stopBounds.top, stopPath, IconPathHelper.scaledWidth(stopBounds, 0.5F, stopBounds.left));
        IconPathHelper.lineTo(stopBounds, 0.16F, stopBounds.top, stopPath, IconPathHelper.scaledWidth(stopBounds, 0.89F, stopBounds.left));
        IconPathHelper.lineToAndClose(stopBounds, 0.16F, stopBounds.top, stopPath, IconPathHelper.scaledWidth(stopBounds, 0.11F, stopBounds.left));
        stopPaint.reset();
        stopPaint.setFlags(1);
        stopCanvas.saveLayerAlpha(null, 255, 31);
        stopCanvas.translate(stopShadow.offsetX, stopShadow.offsetY);
        Paint stopShadowPaint = DownArrowIcon.shadowPaint;
        stopShadowPaint.set(stopPaint);
        stopShadow.apply(stopShadowPaint);
        stopCanvas.drawPath(stopPath, stopShadowPaint);
        stopShadowPaint.setXfermode(xfermode);
        stopCanvas.saveLayer(null, stopShadowPaint, 31);
        IconPathHelper.fillAfterShadow(stopCanvas, stopShadow.color, stopPaint, fill, -1);
        stopCanvas.drawPath(stopPath, stopPaint);
        stopButton.setImageDrawable(new BitmapDrawable(getResources(), stopBitmap));

        // All four arrow buttons share onClick, which maps each of them to a NudgeLiveViewTask
        // code.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        
        // Taps and gestures on the live view pass through a GestureDetector wrapped by
        // GestureTouchListener. Flings anywhere in the intercept layout are measured against the
        // platform's scaled minimum fling velocity.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new ImageGestureListener(this));
        liveView.setOnTouchListener(new GestureTouchListener(this, gestureDetector, 0));
        int minimumFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        touchInterceptLayout.setOnInterruptTouchEventListener(new FlingTouchListener(this, minimumFlingVelocity));
        
        // A retained fragment keeps this object across configuration changes, so fields such as
        // exposureSeconds and currentPath survive while onCreateView rebuilds the views.
        setRetainInstance(true);
        // GlobalLayoutDispatcher with code 6 is handed this fragment and is called on every layout
        // pass of mainImage's view tree.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(6, this));
        // Created before the EventBus registration below, so no StreamWithLength event can arrive
        // while eventGate is null. Each call to onCreateView replaces it with a fresh semaphore
        // that has one free permit.
        eventGate = new Semaphore(1, true);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Guarded because a retained fragment may still be registered, and EventBus throws on a
        // second register. Registering delivers the latest sticky ZoomBarEvent at once, which
        // needs zoomBarView to be bound above.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    // Lifecycle

    @Override
    public final void onDestroyView()
    {
        // Undoes both registrations made in onCreateView. Events and preference callbacks
        // therefore stop while the views are gone, and they resume when the views are inflated
        // again.
        EventBus.getDefault().unregister(this);
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    /**
     * Applies the overlay-text preference every time the fragment resumes: the text is hidden
     * unless the flag is true, and when it is shown its content comes from
     * AppSettings.getOverlayText(). onSharedPreferenceChanged repeats the same logic for changes
     * made while the fragment is running.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        final Context context = CRApplication.instance.getApplicationContext();
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tag_show_overlay_text), false))
        {
            overlayText.setVisibility(View.GONE);
        }
        else
        {
            overlayText.setVisibility(View.VISIBLE);
            String info = AppSettings.getOverlayText();
            overlayText.setText(info);
        }
    }

    // Surface Callbacks
    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder)
    {
    }
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int arg2, int arg3, int arg4)
    {

    }
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    /**
     * Changes visibility only when the view is not already GONE. It is called from
     * applyLiveViewFrame while zoomed, from updateZoomPercent and from load failures.
     */
    public final void hideCustomBackground()
    {
        if (backgroundImage.getVisibility() != View.GONE)
        {
            backgroundImage.setVisibility(View.GONE);
        }
    }
    /**
     * The name is shown only when the main image is visible, the display-info preference is on and
     * currentObject is set. A hidden main image returns early and leaves infoText as it is; every
     * other failed condition hides it.
     */
    public final void updateObjectInfo()
    {
        if (mainImage.getVisibility() != View.VISIBLE)
        {
            return;
        }

        final Context context = CRApplication.instance.getApplicationContext();
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tag_display_info), false))
        {
            if (currentObject != null)
            {
                infoText.setText(currentObject.getName());
                infoText.setVisibility(View.VISIBLE);
                return;
            }
        }

        infoText.setVisibility(View.GONE);
    }
    /**
     * Loads the image chosen by URI in preferences and shows it with the stored alpha (default 128
     * on the 0 to 255 scale). Any exception, such as an unreadable URI or a fragment without an
     * activity, hides the background instead.
     */
    public final void loadCustomBackground()
    {
        if (!AppSettings.isCustomBackgroundEnabled()) {
            hideCustomBackground();
            return;
        }
        try
        {
            Context context = CRApplication.instance.getApplicationContext();
            String uriString = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.pref_tag_custom_background), "");
            Uri uri = Uri.parse(uriString);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uri);
            backgroundImage.setImageBitmap(bitmap);
            int imageAlpha;
            {
                Context context2 = CRApplication.instance.getApplicationContext();
                imageAlpha = PreferenceManager.getDefaultSharedPreferences(context2).getInt(context2.getString(R.string.pref_tag_custom_background_alpha), 128);
            }
            backgroundImage.setImageAlpha(imageAlpha);
            if (backgroundImage.getVisibility() != View.VISIBLE)
            {
                backgroundImage.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception loadBgEx)
        {
            hideCustomBackground();
        }
    }
    /**
     * Static, so it needs no fragment instance. Each call builds a new NudgeLiveViewTask with the
     * given code and an empty text, then executes it.
     */
    public static void sendZoomCommand(byte code)
    {
        NudgeLiveViewTask task = new NudgeLiveViewTask(code);
        task.text = "";
        task.execute();
    }

    /**
     * Mode 1, or a camera without lens zoom support, hides both layouts. Otherwise the layout for
     * the connected camera is shown, with IsSony checked before IsCanon; this branch only ever
     * sets VISIBLE.
     */
    public final void updateLensZoomControls()
    {
        if (CRApplication.instance.mode == 1 || PtpLibrary.INSTANCE.PtpGenericInterface_SupportsLensZoom() == 0)
        {
            sonyZoomLayout.setVisibility(View.GONE);
            canonZoomLayout.setVisibility(View.GONE);
            return;
        }
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0)
        {
            sonyZoomLayout.setVisibility(View.VISIBLE);
        }
        else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0)
        {
            canonZoomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onScaleChanged with the scale times 100, rounded. With custom backgrounds
     * enabled, the background shows only while the level equals previousZoomLevel. A level of 0
     * blanks the text; otherwise a scale of 1.5 gives 150 and the text 150%.
     */
    public final void updateZoomPercent(int currentZoomLevel)
    {
        // Guards against scale callbacks that arrive before onCreateView has bound the view.
        if (percentText == null)
        {
            return;
        }
        if (AppSettings.isCustomBackgroundEnabled()) {
            if (currentZoomLevel == this.previousZoomLevel)
            {
                if (backgroundImage.getVisibility() != View.VISIBLE)
                {
                    backgroundImage.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                hideCustomBackground();
            }
        }

        if (currentZoomLevel == 0)
        {
            percentText.setText("");
        }
        else
        {
            // %% prints a literal percent sign after the number.
            percentText.setText(String.format("%d%%", currentZoomLevel));
        }

        if (percentText.getVisibility() != View.VISIBLE)
        {
            percentText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Dispatches on the changed key. The display-info key refreshes infoText. The histogram and
     * EXIF keys either clear their panels or rerun showFile. The three grid keys refresh
     * gridLines, the three background keys reload the background, and the library and overlay-text
     * keys reapply the overlay text. Other keys are ignored, and any exception, for example a null
     * key or a detached fragment, is printed and then swallowed.
     */
    @Override public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
    {
        try
        {
            // The first key is resolved through requireActivity and the rest through getContext;
            // both only look up string resources.
            if (s.equals(requireActivity().getString(R.string.pref_tag_display_info)))
            {
                updateObjectInfo();
            }
            else if (s.equals(getContext().getString(R.string.pref_tag_show_histogram)))
            {
                // Clearing nulls each graph's data and posts an invalidate, so each graph redraws
                // empty on the UI thread.
                if (!AppSettings.isHistogramEnabled() || mainImage.getVisibility() != View.VISIBLE)
                {
                    HistogramGraphView graph = histogram.redGraph;
                    graph.histogramData = null;
                    graph.postInvalidate();
                    HistogramGraphView graph1 = histogram.blueGraph;
                    graph1.histogramData = null;
                    graph1.postInvalidate();
                    HistogramGraphView graph2 = histogram.greenGraph;
                    graph2.histogramData = null;
                    graph2.postInvalidate();
                }
                else
                {
                    // Rerunning showFile rereads the EXIF and starts a new HistogramBitmapTask for
                    // the current file; a null currentPath takes showFile's clearing path.
                    showFile(currentPath, currentObject);
                }
            }
            else if (s.equals(getContext().getString(R.string.pref_tag_show_exif)))
            {
                final Context context = CRApplication.instance.getApplicationContext();
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tag_show_exif), false) || mainImage.getVisibility() != View.VISIBLE)
                {
                    exif.clearFields();
                }
                else
                {
                    showFile(currentPath, currentObject);
                }
            }
            else if (!s.equals(getContext().getString(R.string.pref_tag_grid_drawable))
                    && !s.equals(getContext().getString(R.string.pref_tag_grid_color))
                    && !s.equals(getContext().getString(R.string.pref_tag_grid_opacity))) {

                // The nested negations form an else-if chain: a key that is neither a grid key nor
                // a background key reaches the library and overlay-text test. Background keys land
                // in the inner else block, and grid keys in the outer one.
                if (!s.equals(getContext().getString(R.string.pref_tag_background_type))
                        && !s.equals(getContext().getString(R.string.pref_tag_custom_background))
                        && !s.equals(getContext().getString(R.string.pref_tag_custom_background_alpha))) {
                    if (s.equals(getString(R.string.pref_tag_library)) || s.equals(getString(R.string.pref_tag_show_overlay_text))) {
                        final Context context = CRApplication.instance.getApplicationContext();
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tag_show_overlay_text), false))
                        {
                            overlayText.setVisibility(View.GONE);
                        }
                        else
                        {
                            overlayText.setVisibility(View.VISIBLE);
                            String info = AppSettings.getOverlayText();
                            overlayText.setText(info);
                        }
                    }
                } else {
                    loadCustomBackground();
                }
            } else {
                gridLines.updateFromPreferences();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each arrow button sends its own nudge code: prev 2, next 0, play 3 and stop 1. Clicks on any
     * other view fall through the switch and do nothing.
     */
    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.prev_button:
                sendZoomCommand((byte) 2);
                break;
            case R.id.next_button:
                sendZoomCommand((byte) 0);
                break;
            case R.id.play_button:
                sendZoomCommand((byte) 3);
                break;
            case R.id.stop_button:
                sendZoomCommand((byte) 1);
                break;
        }
    }

    /**
     * Handles only the two lens zoom buttons; any other view returns false so its events go on to
     * other handlers. A press (action 0, ACTION_DOWN) starts zooming in direction 1 or -1, and a
     * release (action 1, ACTION_UP) sends 0. Each command runs on a new thread, which keeps the
     * library call off the main thread.
     */
    @Override public final boolean onTouch(View view, MotionEvent motionEvent)
    {

        byte direction;
        switch(view.getId())
        {
            case R.id.zoom_in_button:
                direction = 1;
                break;
            case R.id.zoom_out_button:
                direction = -1;
                break;
            default:
                return false;
        }
        if (motionEvent.getAction() == 0)
        {
            if (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsLensZoom() != 0)
            {
                new Thread(new ZoomLensRunnable(direction)).start();
            }
        }
        else if (motionEvent.getAction() == 1)
        {
            if (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsLensZoom() != 0)
            {
                new Thread(new ZoomLensRunnable((byte) 0)).start();
            }
        }
        // Returning true consumes the press, and that is what lets the same button receive the
        // matching release event.
        return true;
    }

    /**
     * Panning keeps mainImage's bounds up to date; the new center and the origin code are not used
     * here.
     */
    @Override
    public final void onCenterChanged(PointF pointF, int i)
    {
        mainImage.updateImageBounds();
    }

    @Override
    public final void onScaleChanged(float f, int i)
    {
        // Example: a scale of 0.254 rounds to 25, which shows as 25%.
        int newZoomLevel = Math.round(f * 100f);
        updateZoomPercent(newZoomLevel);
        mainImage.updateImageBounds();
    }

    /**
     * Sticky and delivered on the main thread, so the last zoom bar state is drawn as soon as the
     * fragment registers. The segment count, index and percent come from the library, and the
     * method returns without drawing if the call gives 0 or less. It then draws a 200x40 bar: a
     * translucent background with a gray border, shaded ends, white glyphs, and a blue marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ZoomBarEvent event) {
        DebugLog.debug();
        // Each IntBuffer with capacity 1 is an out-parameter for the library call; get() later
        // reads index 0 because nothing has moved the position.
        IntBuffer countBuffer = IntBuffer.allocate(1);
        IntBuffer indexBuffer = IntBuffer.allocate(1);
        IntBuffer percentBuffer = IntBuffer.allocate(1);
        if (PtpLibrary.INSTANCE.PtpSonyInterface_CurrentZoomBar(countBuffer, indexBuffer, percentBuffer) <= 0) {
            return;
        }
        int segmentCount = countBuffer.get();
        int segmentIndex = indexBuffer.get();
        int segmentPercent = percentBuffer.get();
        // Worked example: count 4, index 1 and percent 50 give a segment width of 0.25 and x =
        // (0.125 + 0.25) * 124 + 34 = 80.5.
        float segmentWidth = 1.0F / segmentCount;
        // marker position along the 124px track that starts at x = 34
        float startX = (segmentPercent * segmentWidth / 100.0F + segmentIndex * segmentWidth) * 124.0F + 34.0F;
        Resources resources = getResources();
        getContext();
        PointF barSize = new PointF(200.0F, 40.0F);
        Bitmap bitmap = Bitmap.createBitmap((int) barSize.x, (int) barSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF bounds = new RectF(0.0F, 0.0F, barSize.x, barSize.y);
        Paint paint = ZoomBarIcon.paint;
        // fillColor is half-transparent white, strokeColor opaque mid-gray, and shadeColor
        // half-transparent black.
        int fillColor = Color.argb(128, 255, 255, 255);
        int strokeColor = Color.argb(255, 100, 100, 100);
        int shadeColor = Color.argb(128, 0, 0, 0);

        RectF backgroundFrame = ZoomBarIcon.backgroundFrame;
        float backgroundLeft = bounds.left;
        // The frame spans the whole bitmap; floor(x + 0.5) rounds the width and height to whole
        // pixels.
        backgroundFrame.set(backgroundLeft, bounds.top, (float) Math.floor(bounds.width() + 0.5F) + backgroundLeft,
                bounds.top + (float) Math.floor(bounds.height() + 0.5F));
        Path backgroundPath = ZoomBarIcon.backgroundPath;
        backgroundPath.reset();
        backgroundPath.moveTo(backgroundFrame.left, backgroundFrame.top);
        backgroundPath.lineTo(backgroundFrame.right, backgroundFrame.top);
        backgroundPath.lineTo(backgroundFrame.right, backgroundFrame.bottom);
        // The fourth corner, the close and the paint reset go through IconPathHelper.closeAndReset
        // with flag 1, the same value that setFlags(1) uses elsewhere.
        IconPathHelper.closeAndReset(backgroundPath, backgroundFrame.left, backgroundFrame.bottom, paint, 1);
        Paint.Style fill = Paint.Style.FILL;
        paint.setStyle(fill);
        paint.setColor(fillColor);
        canvas.drawPath(backgroundPath, paint);
        // The stroke pass resets the shared paint again and outlines the same rectangle with an
        // antialiased 1px gray stroke; save and restore bracket it.
        paint.reset();
        paint.setFlags(1);
        paint.setStrokeWidth(1.0F);
        paint.setStrokeMiter(10.0F);
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawPath(backgroundPath, paint);
        canvas.restore();

        // Wide end: built from a 0.17 width fraction at the left edge and filled with shadeColor.
        // The marker track starts at x = 34 and spans 124px, and 34 + 124 + 8 = 166, which is 83%
        // of 200, where the tele end begins.
        RectF wideAreaFrame = ZoomBarIcon.wideAreaFrame;
        float wideLeft = bounds.left;
        wideAreaFrame.set(wideLeft, bounds.top, (float) Math.floor(IconPathHelper.scaledWidth(bounds, 0.17F, 0.5F)) + wideLeft,
                bounds.top + (float) Math.floor(bounds.height() + 0.5F));
        Path wideAreaPath = ZoomBarIcon.wideAreaPath;
        wideAreaPath.reset();
        wideAreaPath.moveTo(wideAreaFrame.left, wideAreaFrame.top);
        wideAreaPath.lineTo(wideAreaFrame.right, wideAreaFrame.top);
        wideAreaPath.lineTo(wideAreaFrame.right, wideAreaFrame.bottom);
        IconPathHelper.closeAndReset(wideAreaPath, wideAreaFrame.left, wideAreaFrame.bottom, paint, 1);
        paint.setStyle(fill);
        paint.setColor(shadeColor);
        canvas.drawPath(wideAreaPath, paint);

        // The glyph frames are stored on ZoomBarIcon, while the glyph paths are placed from
        // fractions of the whole bar bounds.
        ZoomBarIcon.wideGlyphFrame.set(bounds.left + (float) Math.floor((bounds.width() - 25.07F) * 0.02631F - 0.1F) + 0.6F,
                bounds.top + (float) Math.floor(IconPathHelper.offsetInHeight(bounds, 19.73F, 0.5067F, 0.23F)) + 0.27F,
                IconPathHelper.sum(bounds.left, (float) Math.floor((bounds.width() - 25.07F) * 0.02631F - 0.1F), 0.6F, 25.07F),
                IconPathHelper.sum(bounds.top, (float) Math.floor(IconPathHelper.offsetInHeight(bounds, 19.73F, 0.5067F, 0.23F)), 0.27F, 19.73F));
        Path wideGlyphPath = ZoomBarIcon.wideGlyphPath;
        wideGlyphPath.reset();
        IconPathHelper.moveTo(bounds, 0.37812F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.08535F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.37812F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.08604F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.75F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.10736F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.75F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.12179F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.14838F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.13252F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.64302F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.11427F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.64302F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.11372F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.0928F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.07858F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.64302F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.05773F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.64302F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.05719F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.03894F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.02301F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.75F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.0496F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.75F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.06409F, bounds.left));
        IconPathHelper.lineToAndClose(bounds, 0.37812F, bounds.top, wideGlyphPath, IconPathHelper.scaledWidth(bounds, 0.08535F, bounds.left));
        // resetFill with 1, the fill style and -1 prepares an antialiased white fill, the same
        // values the arrow bodies set by hand.
        IconPathHelper.resetFill(paint, 1, fill, -1);
        canvas.drawPath(wideGlyphPath, paint);

        // Tele end mirrors the wide end: from the 0.83 width fraction to the right edge.
        RectF teleAreaFrame = ZoomBarIcon.teleAreaFrame;
        teleAreaFrame.set(bounds.left + (float) Math.floor(IconPathHelper.scaledWidth(bounds, 0.83F, 0.5F)), bounds.top,
                bounds.left + (float) Math.floor(bounds.width() + 0.5F), bounds.top + (float) Math.floor(bounds.height() + 0.5F));
        Path teleAreaPath = ZoomBarIcon.teleAreaPath;
        teleAreaPath.reset();
        teleAreaPath.moveTo(teleAreaFrame.left, teleAreaFrame.top);
        teleAreaPath.lineTo(teleAreaFrame.right, teleAreaFrame.top);
        teleAreaPath.lineTo(teleAreaFrame.right, teleAreaFrame.bottom);
        IconPathHelper.closeAndReset(teleAreaPath, teleAreaFrame.left, teleAreaFrame.bottom, paint, 1);
        paint.setStyle(fill);
        paint.setColor(shadeColor);
        canvas.drawPath(teleAreaPath, paint);

        ZoomBarIcon.teleGlyphFrame.set(bounds.left + (float) Math.floor(IconPathHelper.offsetInWidth(bounds, 15.13F, 0.94755F, 0.33F)) + 0.17F,
                bounds.top + (float) Math.floor(IconPathHelper.offsetInHeight(bounds, 19.73F, 0.5067F, 0.23F)) + 0.27F,
                IconPathHelper.sum(bounds.left, (float) Math.floor(IconPathHelper.offsetInWidth(bounds, 15.13F, 0.94755F, 0.33F)), 0.17F, 15.13F),
                IconPathHelper.sum(bounds.top, (float) Math.floor(IconPathHelper.offsetInHeight(bounds, 19.73F, 0.5067F, 0.23F)), 0.27F, 19.73F));
        Path teleGlyphPath = ZoomBarIcon.teleGlyphPath;
        teleGlyphPath.reset();
        IconPathHelper.moveTo(bounds, 0.75F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.92138F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.32275F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.92138F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.32275F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.95152F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.95152F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.25679F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.87585F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.32275F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.87585F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.32275F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.90606F, bounds.left));
        IconPathHelper.lineTo(bounds, 0.75F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.90606F, bounds.left));
        IconPathHelper.lineToAndClose(bounds, 0.75F, bounds.top, teleGlyphPath, IconPathHelper.scaledWidth(bounds, 0.92138F, bounds.left));
        IconPathHelper.resetFill(paint, 1, fill, -1);
        canvas.drawPath(teleGlyphPath, paint);

        // The marker is an 8px-wide, full-height rectangle starting at startX; -16776961 is opaque
        // blue (0xFF0000FF).
        RectF markerFrame = ZoomBarIcon.markerFrame;
        markerFrame.set(startX, 0.0F, startX + 8.0F, 40.0F);
        Path markerPath = ZoomBarIcon.markerPath;
        markerPath.reset();
        markerPath.moveTo(markerFrame.left, markerFrame.top);
        markerPath.lineTo(markerFrame.right, markerFrame.top);
        markerPath.lineTo(markerFrame.right, markerFrame.bottom);
        IconPathHelper.closeAndReset(markerPath, markerFrame.left, markerFrame.bottom, paint, 1);
        paint.setStyle(fill);
        paint.setColor(-16776961);
        canvas.drawPath(markerPath, paint);

        // The new drawable replaces the old bar, and the bar is made visible even if an earlier
        // hide task had hidden it.
        zoomBarView.setImageDrawable(new BitmapDrawable(resources, bitmap));
        zoomBarView.setVisibility(View.VISIBLE);
        // ImageAutoHideTask runs on its own thread and is given this fragment, which is why
        // frameCounter is volatile.
        frameCounter++;
        new Thread(new ImageAutoHideTask(this)).start();
    }

    @Override public final void onPrepared(MediaPlayer mediaPlayer)
    {
        DebugLog.debug();
        throw null;
    }

    /**
     * Draws the focus box from the library's live view position, but only when live view is not
     * zoomed. The position and size come back as fractions of the image. They are scaled by the
     * fitted image rect inside liveView, converted from a center to a top-left corner, and shifted
     * by the rect's offset. Any zoom, a non-OK response, or a top-left outside the image hides the
     * overlay. The box is green when HasFocus is positive and white otherwise.
     */
    public final void updateFujiFocusBox()
    {
        if (liveView == null || afOverlay == null) {
            return;
        }
        final PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        if (ptpLibrary.PtpGenericInterface_GetLiveViewZoomLevel((byte) 0) != 0)
        {
            afOverlay.setVisibility(View.GONE);
            return;
        }

        boolean hasFocus = ptpLibrary.PtpFujiInterface_HasFocus() > 0;
        // Single-float buffers are out-parameters filled by the library; each get() reads index 0
        // once.
        final FloatBuffer inX = FloatBuffer.allocate(1);
        final FloatBuffer inY = FloatBuffer.allocate(1);
        final FloatBuffer inW = FloatBuffer.allocate(1);
        final FloatBuffer inH = FloatBuffer.allocate(1);
        short retval = ptpLibrary.PtpFujiInterface_GetLiveViewPosition(inX, inY, inW, inH);
        if (retval != PtpLibrary.PTP_Response_OK) {
            DebugLog.errorCode(retval);
            afOverlay.setVisibility(View.GONE);
            return;
        }
        RectF inRect = CameraUtils.computeFittedImageRect(liveView);

        PointF pointA = new PointF(inX.get(), inY.get());

        pointA = new PointF(inRect.width() * pointA.x, inRect.height() * pointA.y);
        PointF pointB = new PointF(inRect.width() * inW.get(), inRect.height() * inH.get());
        PointF pointC = new PointF(pointA.x - pointB.x * 0.5F, pointA.y - pointB.y * 0.5F);
        if (pointC.x < 0.0F || pointC.y < 0.0F) {
            afOverlay.setVisibility(View.GONE);
            return;
        }

        // The RectF starts with width and height in right and bottom. left and top are shifted by
        // the fitted rect, then right and bottom add them to become edges. Example: fitted rect
        // (100,0)-(900,600), center (0.5, 0.5) and size (0.1, 0.1) give a center of (400, 300), a
        // size of 80x60, and a box from (460, 270) to (540, 330).
        RectF fromRect = new RectF(pointC.x, pointC.y, pointB.x, pointB.y);
        fromRect.left += inRect.left;
        fromRect.top += inRect.top;
        fromRect.right += fromRect.left;
        fromRect.bottom += fromRect.top;

        afOverlay.setRect(fromRect);
        if (hasFocus)
        {
            // 0xFF00FF00 is opaque green and 0xFFFFFFFF opaque white.
            afOverlay.setColor(0xFF00FF00);
        }
        else
        {
            afOverlay.setColor(0xFFFFFFFF);
        }
        afOverlay.setVisibility(View.VISIBLE);

    }

    /**
     * A null entry leaves the stars as they are, and a rating of 0 or less hides the row.
     * Otherwise star n is filled when rating >= n, so a rating of 3 gives three filled and two
     * hollow stars, and any value of 5 or more fills all five.
     */
    public final void showRating(RatingEntry ratingEntry)
    {
        if (ratingEntry == null)
        {
            return;
        }

        int rating = ratingEntry.rating;
        if (rating > 0)
        {
            ratingLayout.setVisibility(View.VISIBLE);
            star1.setBackgroundResource(rating >= 1 ? R.drawable.star_filled_2x : R.drawable.star_hollow_2x);
            star2.setBackgroundResource(rating >= 2 ? R.drawable.star_filled_2x : R.drawable.star_hollow_2x);
            star3.setBackgroundResource(rating >= 3 ? R.drawable.star_filled_2x : R.drawable.star_hollow_2x);
            star4.setBackgroundResource(rating >= 4 ? R.drawable.star_filled_2x : R.drawable.star_hollow_2x);
            star5.setBackgroundResource(rating >= 5 ? R.drawable.star_filled_2x : R.drawable.star_hollow_2x);
        }
        else
        {
            ratingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every live view overlay, then either clears the image display (null str) or shows the
     * file. Showing a file reads EXIF into latestReader, publishes a focal length result for some
     * cameras, fills the EXIF panel if enabled, shows the rating, swaps a raw file for an
     * extracted JPEG, and hands the path to mainImage and the histogram task. object must be
     * non-null whenever str is, since its struct and rating are read outside any try block.
     */
    public final void showFile(String str, final ObjectInfo object) {

        String path3 = str;
        // Default white balance value for the icon; it stays 2 for the light sources that the Make
        // mappings below leave without an assignment.
        int whiteBalanceValue = 2;

        liveView.setVisibility(View.INVISIBLE);

        gridLines.setVisibility(View.INVISIBLE);
        timerLayout.setVisibility(View.GONE);
        afOverlay.setVisibility(View.GONE);
        levelView.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        // Stored before the null check, so a later preference-triggered reload sees null after a
        // clear.
        this.currentPath = str;
        // Clearing path: hides the image, percent and info text, empties the three histogram
        // graphs and the EXIF fields, and leaves currentObject unchanged.
        if (str == null)
        {
            DebugLog.debug();
            mainImage.setVisibility(View.INVISIBLE);
            percentText.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            HistogramGraphView graph = histogram.redGraph;
            graph.histogramData = null;
            graph.postInvalidate();
            HistogramGraphView graph1 = histogram.blueGraph;
            graph1.histogramData = null;
            graph1.postInvalidate();
            HistogramGraphView graph2 = histogram.greenGraph;
            graph2.histogramData = null;
            graph2.postInvalidate();
            exif.clearFields();
            return;
        }

        ExifInterface latestReader = null;

        try
        {
            // Paths containing .ext.jpg whose upper-cased form lacks .RAF are read only from their
            // last 256000 bytes, and only when the file is larger than that; smaller ones leave
            // latestReader null. For a 1000000-byte file, 744000 bytes are skipped. A short skip
            // also leaves latestReader null. All other paths are parsed from the start using the
            // object's format.
            if (str.contains(".ext.jpg") && !str.toUpperCase().contains(".RAF")) {

                File file = new File(str);
                if (file.length() > 256000) {

                    FileInputStream fileInputStream = new FileInputStream(file);

                    try {
                        long skipBytes = file.length() - 256000;
                        if (fileInputStream.skip(skipBytes) == skipBytes) {
                            latestReader = AppSettings.readExif(fileInputStream, object.getObjectFormat());
                        }
                    } finally {
                        fileInputStream.close();
                    }
                    if (latestReader != null)
                    {
                        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight,
                        // without allocating pixels; those values replace the dimensions in the
                        // EXIF read from the file's tail.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(str, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        latestReader.setAttribute("PixelXDimension", Integer.toString(width));
                        latestReader.setAttribute("PixelYDimension", Integer.toString(height));
                    }
                }
            }
            else
            {
                short format = object.getObjectFormat();

                // try-with-resources closes the stream. A read failure is printed and leaves
                // latestReader null, so the EXIF panel is cleared further down.
                try (FileInputStream inputStream = new FileInputStream(str))
                {
                    ExifInterface tiffBaseReader = AppSettings.readExif(inputStream, format);
                    latestReader = tiffBaseReader;
                }
                catch (Exception e5)
                {
                    e5.printStackTrace();
                    latestReader = null;
                }
            }
        }
        catch (Exception e6)
        {
            DebugLog.error();
            e6.printStackTrace();
        }

        final PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        // Runs only for IsCanon or IsSony and a non-empty FocalLength. The value passes through
        // CameraUtils.parseExposureValue into CRApplication.setResultCode, and a parse exception
        // is printed and ignored.
        if ((ptpLibrary.PtpGenericInterface_IsCanon() > 0 || ptpLibrary.PtpGenericInterface_IsSony() > 0) && latestReader != null && !TextUtils.isEmpty(latestReader.getAttribute("FocalLength")))
        {
            try
            {
                String focalLength = latestReader.getAttribute("FocalLength");
                if (focalLength != null)
                {
                    CRApplication.setResultCode(CameraUtils.parseExposureValue(focalLength));
                }
            }
            catch (Exception e7)
            {
                e7.printStackTrace();
            }
        }

        currentObject = object;
        if (latestReader != null)
        {
            // A missing or zero PixelXDimension makes both dimensions fall back to the PTP object
            // struct's width and height, so the megapixel text can still be computed.
            String s = latestReader.getAttribute("PixelXDimension");
            if (TextUtils.isEmpty(s) || s.equals("0"))
            {
                latestReader.setAttribute("PixelXDimension", Integer.toString(object.getStruct().imagePixWidth));
                latestReader.setAttribute("PixelYDimension", Integer.toString(object.getStruct().imagePixHeight));
            }

            final Context context = CRApplication.instance.getApplicationContext();
            // The panel is filled only when the show-exif preference is on; when it is off, the
            // panel keeps its previous contents.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_tag_show_exif), false))
            {
                ExifFragment exifFragment = this.exif;
                String make = latestReader.getAttribute("Make");
                // A missing or empty Make clears the panel, since the shutter format and both icon
                // mappings below depend on it.
                if (make != null && !make.isEmpty())
                {
                    String exposureValue = latestReader.getAttribute("ExposureTime");
                    double aperture = 0.0;
                    double exposure;
                    // A missing ExposureTime and an unparsable one both end up as 0.0.
                    if (exposureValue != null)
                    {
                        try
                        {
                            exposure = latestReader.getAttributeDouble("ExposureTime", 0.0);
                        }
                        catch (NumberFormatException e)
                        {
                            exposure = 0.0;
                        }
                    }
                    else
                    {
                        exposure = 0.0;
                    }
                    String exposureText;
                    // Times under one second print as 1/N: 0.004 gives 1/250. When Make contains
                    // the first vendor substring and the exposure is at least 0.4, values within
                    // 0.01 of 0.5 still print as 1/2, and the rest print one decimal, so 0.625
                    // gives 1/1.6.
                    if (exposure < 1.0)
                    {
                        exposureText = make.toUpperCase().contains("NIKON") && exposure >= 0.4
                                ? Math.abs(exposure - 0.5) < 0.01
                                ? String.format("1/%d", Integer.valueOf((int) Math.round(1.0 / exposure)))
                                : String.format("1/%1.1f", Double.valueOf(1.0 / exposure))
                                : String.format("1/%d", Integer.valueOf((int) Math.round(1.0 / exposure)));
                    }
                    else
                    {
                        // Times of one second or more print whole seconds and tenths separated by
                        // a double quote: 2.5 gives 2"5, and 1.04 rounds its tenths to 0, giving
                        // 1"0.
                        int wholeSeconds = (int) exposure;
                        int tenths = (int) Math.round(((float) exposure - wholeSeconds) * 10.0);
                        exposureText = String.format("%d\"%d", Integer.valueOf(wholeSeconds), Integer.valueOf(tenths));
                    }
                    exifFragment.shutterText.setText(exposureText);
                    String apertureValue = latestReader.getAttribute("FNumber");
                    if (apertureValue != null)
                    {
                        try
                        {
                            aperture = latestReader.getAttributeDouble("FNumber", 0.0);
                        }
                        catch (NumberFormatException e)
                        {
                            // aperture stays 0.0
                        }
                    }
                    // One decimal after f: 2.8 gives f2.8, and a missing or unparsable FNumber
                    // gives f0.0.
                    exifFragment.apertureText.setText(String.format("f%.1f", Double.valueOf(aperture)));
                    // ISO defaults to 0, which shows ISO0 when the tag is missing.
                    int iso = latestReader.getAttributeInt("ISOSpeedRatings", 0);
                    exifFragment.isoText.setText(String.format("ISO%d", Integer.valueOf(iso)));
                    int pixelWidth = latestReader.getAttributeInt("PixelXDimension", 0);
                    // Megapixels are width times height in millions, to one decimal: 6000x4000 is
                    // 24000000, shown as 24.0MP. A product of 0 or less blanks the text.
                    int pixelCount = latestReader.getAttributeInt("PixelYDimension", 0) * pixelWidth;
                    if (pixelCount > 0)
                    {
                        exifFragment.megapixelText.setText(String.format("%.1fMP", Float.valueOf(pixelCount / 1E06F)));
                    }
                    else
                    {
                        exifFragment.megapixelText.setText("");
                    }

                    // EXIF metering mode mapped to the vendor's PTP property and value
                    int meteringMode = latestReader.getAttributeInt("MeteringMode", 0);
                    // The Make string picks a property code and may rewrite the EXIF value before
                    // drawMeteringIcon. Three branches use property 20491, one uses 53511, and a
                    // Make matching none of the four substrings gets property 0 with the raw
                    // value. For example, EXIF 3 becomes 4 in the first branch and 1 in the 53511
                    // branch; values with no case pass through unchanged.
                    int meteringProperty;
                    if (make.toUpperCase().contains("NIKON"))
                    {
                        meteringProperty = 20491;
                        if (meteringMode == 3)
                        {
                            meteringMode = 4;
                        }
                        else if (meteringMode == 5)
                        {
                            meteringMode = 3;
                        }
                    }
                    else if (!make.toUpperCase().contains("CANON"))
                    {
                        if (make.toUpperCase().contains("SONY"))
                        {
                            meteringProperty = 20491;
                            switch (meteringMode)
                            {
                                case 1:
                                    meteringMode = 32771;
                                    break;
                                case 2:
                                    meteringMode = 32770;
                                    break;
                                case 3:
                                    meteringMode = 4;
                                    break;
                                case 5:
                                    meteringMode = 32769;
                                    break;
                                case 255:
                                    meteringMode = 32774;
                                    break;
                                default:
                                    break;
                            }
                        }
                        else if (make.toUpperCase().contains("FUJI"))
                        {
                            meteringProperty = 20491;
                        }
                        else
                        {
                            meteringProperty = 0;
                        }
                    }
                    else
                    {
                        meteringProperty = 53511;
                        switch (meteringMode)
                        {
                            case 2:
                                meteringMode = 5;
                                break;
                            case 3:
                                meteringMode = 1;
                                break;
                            case 5:
                                meteringMode = 3;
                                break;
                            case 6:
                                meteringMode = 4;
                                break;
                            default:
                                break;
                        }
                    }
                    // Sized from the ImageView's current width and height, so the bitmap matches
                    // the laid-out icon.
                    Bitmap meteringBitmap = ArgUtils.drawMeteringIcon(new PointF(exifFragment.meteringIcon.getWidth(), exifFragment.meteringIcon.getHeight()), meteringProperty, meteringMode, false, true, true);
                    exifFragment.meteringIcon.setImageBitmap(meteringBitmap);

                    // EXIF white balance / light source mapped to the vendor's PTP property and value
                    int whiteBalance = latestReader.getAttributeInt("WhiteBalance", 0);
                    // Two Make branches pass the raw WhiteBalance value: one with property 53573,
                    // and the catch-all with property 20485 or 0, depending on one more Make test.
                    // The other two branches use LightSource to choose the value and property
                    // 20485.
                    int whiteBalanceProperty;
                    if (!make.toUpperCase().contains("NIKON"))
                    {
                        if (make.toUpperCase().contains("CANON"))
                        {
                            whiteBalanceValue = whiteBalance;
                            whiteBalanceProperty = 53573;
                        }
                        else if (!make.toUpperCase().contains("SONY"))
                        {
                            boolean isFuji = make.toUpperCase().contains("FUJI");
                            whiteBalanceValue = whiteBalance;
                            whiteBalanceProperty = isFuji ? 20485 : 0;
                        }
                        else
                        {
                            // LightSource 0 turns WhiteBalance 1 into 32786, keeps the default 2
                            // for WhiteBalance 0, and passes any other value through. Listed light
                            // sources map to fixed values, such as 3 to 6, and unlisted ones fall
                            // back to the raw WhiteBalance.
                            int lightSource = latestReader.getAttributeInt("LightSource", 0);
                            switch (lightSource)
                            {
                                case 0:
                                    if (whiteBalance == 1)
                                    {
                                        whiteBalanceValue = 32786;
                                    }
                                    else if (whiteBalance != 0)
                                    {
                                        whiteBalanceValue = whiteBalance;
                                    }
                                    break;
                                case 1:
                                    whiteBalanceValue = 4;
                                    break;
                                case 3:
                                    whiteBalanceValue = 6;
                                    break;
                                case 4:
                                    whiteBalanceValue = 7;
                                    break;
                                case 10:
                                    whiteBalanceValue = 32784;
                                    break;
                                case 11:
                                    whiteBalanceValue = 32785;
                                    break;
                                case 12:
                                    whiteBalanceValue = 32772;
                                    break;
                                case 13:
                                    whiteBalanceValue = 32771;
                                    break;
                                case 14:
                                    whiteBalanceValue = 32770;
                                    break;
                                case 15:
                                    whiteBalanceValue = 32769;
                                    break;
                                case 255:
                                    whiteBalanceValue = 32800;
                                    break;
                                default:
                                    whiteBalanceValue = whiteBalance;
                                    break;
                            }
                            whiteBalanceProperty = 20485;
                        }
                    }
                    else
                    {
                        // This table differs from the one above: 9 gives 4 and 14 gives 5.
                        // LightSource 0 with any nonzero WhiteBalance gives 32786, and unlisted
                        // sources keep the default 2 rather than the raw WhiteBalance.
                        int lightSource = latestReader.getAttributeInt("LightSource", 0);
                        switch (lightSource)
                        {
                            case 0:
                                if (whiteBalance != 0)
                                {
                                    whiteBalanceValue = 32786;
                                }
                                break;
                            case 3:
                                whiteBalanceValue = 6;
                                break;
                            case 4:
                                whiteBalanceValue = 7;
                                break;
                            case 9:
                                whiteBalanceValue = 4;
                                break;
                            case 10:
                                whiteBalanceValue = 32784;
                                break;
                            case 11:
                                whiteBalanceValue = 32785;
                                break;
                            case 14:
                                whiteBalanceValue = 5;
                                break;
                            default:
                                break;
                        }
                        whiteBalanceProperty = 20485;
                    }
                    Bitmap whiteBalanceBitmap = ArgUtils.drawWhiteBalanceIcon(new PointF(exifFragment.whiteBalanceIcon.getWidth(), exifFragment.whiteBalanceIcon.getHeight()), whiteBalanceProperty, whiteBalanceValue, false, true, true);
                    exifFragment.whiteBalanceIcon.setImageBitmap(whiteBalanceBitmap);
                }
                else
                {
                    DebugLog.warn();
                    exifFragment.clearFields();
                }
            }
        }
        else
        {
            exif.clearFields();
        }

        // A missing rating hides the row here, because showRating returns early on null and would
        // leave the previous file's stars visible.
        final RatingEntry ratingEntry = RatingStore.instance.findRating(object);
        if (ratingEntry == null)
        {
            ratingLayout.setVisibility(View.GONE);
        }
        else
        {
            showRating(ratingEntry);
        }

        // A null struct gives orientation 0, which is shown unrotated.
        PtpObjectInfoStruct struct = object.getStruct();
        int orientation = struct != null ? struct.orientation : 0;

        // Raw files are replaced by a JPEG. A cached extraction is preferred; otherwise the
        // library extracts one now. A null result shows an error, clears the image, histogram and
        // EXIF, and returns before the viewer is touched.
        if (ptpLibrary.PtpGenericInterface_IsRawFileName(str) > 0) {
            path3 = ptpLibrary.PtpCache_CachedExtractedImagePathForObjectInfo(object.getStruct());
            if (path3 == null || path3.length() == 0) {
                path3 = ptpLibrary.PtpGenericInterface_ExtractJpgFromFileToCache(object.getStruct(), str);
            }
            if (path3 == null) {

                DebugLog.debug();
                CameraUtils.showError("Failed to extract image from RAW file.", (short) 0);
                mainImage.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.GONE);
                HistogramGraphView graph = histogram.redGraph;
                graph.histogramData = null;
                graph.postInvalidate();
                HistogramGraphView graph1 = histogram.blueGraph;
                graph1.histogramData = null;
                graph1.postInvalidate();
                HistogramGraphView graph2 = histogram.greenGraph;
                graph2.histogramData = null;
                graph2.postInvalidate();
                exif.clearFields();
                return;
            }
        }

        // The task gets path3, so for raw files it reads the extracted JPEG rather than the raw
        // file.
        if (AppSettings.isHistogramEnabled()) {
            new HistogramBitmapTask(histogram, path3).execute();
        }
        // Loads the file by URI and turns the EXIF orientation into a rotation: 6 gives 90, 3
        // gives 180, 8 gives 270, and anything else 0.
        mainImage.setImage(ImageSource.uri(Uri.fromFile(new File(path3))));
        mainImage.setOrientation(orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0);
        placeholderView.setVisibility(View.GONE);
        mainImage.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.GONE);
        // The spinner stays up after this method returns; applyLiveViewFrame hides it on the next
        // frame, and the image event listener attached below receives this fragment.
        loadingProgress.setVisibility(View.VISIBLE);

        mainImage.setOnImageEventListener(new ImageViewEventListener(this));
        // Runs after mainImage is visible and currentObject is set, the two conditions
        // updateObjectInfo checks.
        updateObjectInfo();
        loadCustomBackground();
    }

    /**
     * A true value switches to live view: currentObject is dropped so ResultHolder events stop
     * touching the stars, the image, info, percent and rating views are hidden, EXIF is cleared,
     * and the background is reloaded. A false value only shows the placeholder, and only if live
     * view was visible. Both paths refresh the lens zoom controls, which depend on the
     * CRApplication mode. applyLiveViewFrame also calls this directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModeChangedEvent event)
    {
        if (event.value)
        {
            currentObject = null;
            liveView.setVisibility(View.VISIBLE);

            infoText.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            mainImage.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
            exif.clearFields();
            loadCustomBackground();
        }
        else
        {
            if (liveView.getVisibility() == View.VISIBLE)
            {
                placeholderView.setVisibility(View.VISIBLE);
            }
        }
        updateLensZoomControls();
    }
    /**
     * Same switch for movie mode, with three differences: mainImage becomes INVISIBLE rather than
     * GONE, the rating row and background are left alone, and false always shows the placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MovieModeChangedEvent event) {

        if (event.value) {
            currentObject = null;
            liveView.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            mainImage.setVisibility(View.INVISIBLE);
            exif.clearFields();
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }
        updateLensZoomControls();
    }

    /**
     * Rating results apply only while a file is shown; in live view currentObject is null and the
     * results are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder resultHolder)
    {
        if (currentObject != null)
        {
            showRating(resultHolder.result);
        }
    }

    /**
     * Delivered on an EventBus background thread. If eventGate's permit is taken, the new frame is
     * dropped instead of queued, so frames do not pile up behind a busy main thread. An admitted
     * frame is posted to the main looper inside ButtonStateRunnable with code 14.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(StreamWithLength s) {

        DebugLog.debug();

        if (!eventGate.tryAcquire()) {
            DebugLog.debug();
            return;
        }

        new Handler(Looper.getMainLooper()).post(new ButtonStateRunnable(this, 14, s));
    }

    /**
     * Renders one live view frame and touches views, so it has to run on the main thread. Each
     * vendor branch reads header data into the locals below and leaves `in` positioned at the
     * JPEG. Decoding, optional rotation and a zoom crop follow, and then every overlay is updated.
     * A parse failure or an undecodable image returns before the shown bitmap is replaced, so the
     * previous frame stays on screen.
     */
    public static void applyLiveViewFrame(ImageFragment im, ByteArrayInputStream in) {

        NikonLiveViewInfo nikonLvInfo = null;
        EOS_LiveViewInfoStruct liveViewInfo = null;
        // liveViewOrientation holds an EXIF orientation code, and canonOrientation the level angle
        // for every branch. A nonzero roll shows the timer. The four audio values and the bin
        // counts feed the sound bars, with 0 bins hiding them, and elapsedSeconds is the timer
        // value.
        byte liveViewOrientation = 0;
        int canonOrientation = 0;
        int roll = 0;
        int leftCurrent = 0;
        int leftRecentMax = 0;
        int rightCurrent = 0;
        int rightRecentMax = 0;
        int leftBins = 0;
        int rightBins = 0;
        int elapsedSeconds = 0;

        DebugLog.trace();
        // The first frame after a showFile load clears the spinner.
        if (im.loadingProgress.getVisibility() != View.GONE) {
            im.loadingProgress.setVisibility(View.GONE);
        }
        // A frame arriving while live view is hidden switches the screen to live view through the
        // same handler that a mode event uses.
        if (im.liveView.getVisibility() != View.VISIBLE)
        {
            im.onEvent(new ModeChangedEvent(true));
        }
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        if (ptpLibrary.PtpGenericInterface_IsNikon() > 0)
        {
            int milliseconds;
            try
            {
                nikonLvInfo = new NikonLiveViewInfo(in);
                milliseconds = nikonLvInfo.valueAt60;
            }
            catch (Exception e2) {
                DebugLog.error();
                e2.printStackTrace();
                return;
            }
            // For Nikon the level angle comes from valueAt48 and the remaining recording time from
            // valueAt60. A parse failure returns before anything is drawn.
            canonOrientation = nikonLvInfo.valueAt48;
            liveViewOrientation = ptpLibrary.PtpNikonInterface_ConvertLiveViewOrientation(nikonLvInfo.valueAt33);
            // A positive valueAt64 turns on the timer for this frame.
            roll = nikonLvInfo.valueAt64 > 0 ? 1 : 0;
            // Audio bars and elapsed time are computed only in modes 3 and 4; other modes leave
            // the bins at 0, which hides the bars.
            int i = CRApplication.instance.mode;
            if (i == 3 || i == 4)
            {
                // exposureSeconds latches the first remaining-time reading as the countdown start,
                // and later frames keep it. For example, a first frame with valueAt60 30000 latches
                // 30.0, and a later frame with 12500 gives floor(30 - 12.5) = 17 elapsed seconds.
                // The latch is cleared only when roll is 0, at the end of this method.
                if (im.exposureSeconds < 0.001)
                {
                    im.exposureSeconds = milliseconds / 1000.0F;
                }
                // -1 in valueAt348 means no audio reading. Otherwise the current levels are
                // clamped to at least 1 and drawn on 15-bin bars.
                if (nikonLvInfo.valueAt348 != -1)
                {
                    leftCurrent = Math.max(nikonLvInfo.valueAt348, 1);
                    leftRecentMax = nikonLvInfo.valueAt349;
                    rightCurrent = Math.max(nikonLvInfo.valueAt350, 1);
                    rightRecentMax = nikonLvInfo.valueAt351;
                    leftBins = 15;
                    rightBins = 15;
                }
                elapsedSeconds = (int) Math.floor(im.exposureSeconds - milliseconds / 1000.0F);
            }
        }
        else if (ptpLibrary.PtpGenericInterface_IsCanon() > 0)
        {
            // This info comes from the library rather than from `in`; its calcSize() gives the
            // number of header bytes to skip before the JPEG.
            liveViewInfo = ptpLibrary.PtpEosInterface_GetLastLiveViewInfo();
            if (liveViewInfo == null)
            {
                DebugLog.error();
                return;
            }
            int liveViewSize = liveViewInfo.calcSize();
            // Only imageType 1 is used. Any other type drops the info, which resets
            // exposureSeconds, skips audio and timer values, and later skips this branch's AF
            // boxes and zoom crop. The header is still skipped by the size computed earlier.
            if (liveViewInfo.imageType == 1)
            {
                canonOrientation = Math.round(liveViewInfo.angle);
                liveViewOrientation = ptpLibrary.PtpEosInterface_GetLiveViewOrientation(liveViewInfo);
            }
            else
            {
                liveViewInfo = null;
            }
            int mode = CRApplication.instance.mode;
            if (liveViewInfo == null)
            {
                im.exposureSeconds = 0.0;
            }
            else if (mode == 3 || mode == 4)
            {
                // Only mode 4 latches a start time, taken from seconds plus milliseconds of the
                // first frame while exposureSeconds is below 0.1.
                if (mode == 4 && im.exposureSeconds < 0.10000000149011612)
                {
                    double d = liveViewInfo.seconds;
                    im.exposureSeconds = liveViewInfo.mSeconds / 1000.0 + d;
                }
                // Each volume reading v becomes -round(-0.5475v - 21.823) on a 23-bin bar: v = -20
                // gives -10.873, rounded to -11, shown as bin 11; v = -40 gives 0.077, rounded to
                // 0.
                if (liveViewInfo.leftVolumeCurrent != -1)
                {
                    // convert the volume readings to sound bar bins
                    leftCurrent = -Math.round(liveViewInfo.leftVolumeCurrent * -0.5475F - 21.823F);
                    leftRecentMax = -Math.round(liveViewInfo.leftVolumeRecentMax * -0.5475F - 21.823F);
                    rightCurrent = -Math.round(liveViewInfo.rightVolumeCurrent * -0.5475F - 21.823F);
                    rightRecentMax = -Math.round(liveViewInfo.rightVolumeRecentMax * -0.5475F - 21.823F);
                    leftBins = 23;
                    rightBins = 23;
                }
                if (mode == 4)
                {
                    int seconds = liveViewInfo.seconds;
                    // Elapsed time is the frame's time minus the latched start, floored: a start
                    // of 10.2 s and a frame at 25.9 s give 15.
                    elapsedSeconds = (int) Math.floor(liveViewInfo.mSeconds / 1000.0 + seconds - im.exposureSeconds);
                }
            }
            // The timer shows only in mode 4, and roll 0 makes the end of the method reset
            // exposureSeconds.
            roll = mode == 4 ? 1 : 0;
            long skipAmount = liveViewSize;
            // Skips the header so decodeStream starts at the JPEG; a short skip means the frame is
            // shorter than its header, and the frame is dropped.
            if (in.skip(skipAmount) != skipAmount)
            {
                DebugLog.error();
                return;
            }
        }
        else if (ptpLibrary.PtpGenericInterface_IsSony() > 0) {

            // For a ByteArrayInputStream, mark records the current position and the read-ahead
            // limit is ignored, so reset() returns here after the 2048-byte probe.
            if (in.markSupported())
            {
                in.mark(0);
            }
            roll = CRApplication.instance.mode == 4 ? 1 : 0;
            liveViewOrientation = ptpLibrary.PtpGenericInterface_GetLastLiveViewOrientation();
            canonOrientation = ptpLibrary.PtpSonyInterface_GetLastLiveViewAngle();
            byte[] bytes = new byte[2048];
            try
            {
                in.read(bytes);
                // The library locates the JPEG offset within the first 2048 bytes; the stream is
                // rewound and skipped by that offset. An IOException is only logged, and decoding
                // continues from the stream's current position.
                int lvOffset = ptpLibrary.PtpSonyInterface_LiveViewOffset(ByteBuffer.wrap(bytes), 2048);
                in.reset();
                in.skip(lvOffset);
            }
            catch (IOException ioex)
            {
                DebugLog.ioError();
            }
        }

        // Decodes from the current stream position; a null result means the data is not a complete
        // image, and the frame ends with the previous image kept.
        Bitmap imageBitmap = BitmapFactory.decodeStream(in);
        if (imageBitmap == null)
        {
            DebugLog.warn();
            return;
        }
        // For 90 and 270, the view is rotated and scaled by its height-to-width ratio, never below
        // 2/3; a 1200x600 view gives 0.5, so 0.6667 is used. 180 and normal keep scale 1. The
        // level angle is offset by the same rotation.
        if (AppSettings.isRotationEnabled())
        {
            float scale = 0.6666667F;
            float rotation;
            if (liveViewOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            {
                // Example: an angle of 275 with ROTATE_90 gives 5.
                canonOrientation = (int) (canonOrientation - 270.0F);
                float ratio = (float) im.liveView.getHeight() / im.liveView.getWidth();
                if (!(ratio < 0.6666667F))
                {
                    scale = ratio;
                }
                rotation = 90.0F;
            }
            else if (liveViewOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            {
                canonOrientation = (int) (canonOrientation - 90.0F);
                float ratio = (float) im.liveView.getHeight() / im.liveView.getWidth();
                if (!(ratio < 0.6666667F))
                {
                    scale = ratio;
                }
                rotation = 270.0F;
            }
            else
            {
                scale = 1.0F;
                if (liveViewOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                {
                    canonOrientation = (int) (canonOrientation - 180.0F);
                    rotation = 180.0F;
                }
                else
                {
                    rotation = 0.0F;
                }
            }
            im.liveView.setRotation(rotation);
            im.liveView.setScaleX(scale);
            im.liveView.setScaleY(scale);
        }
        final Context context = CRApplication.instance.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The level defaults to shown. If a value of another type is stored under that key,
        // getBoolean throws; the exception is caught and the default true stays.
        boolean showLevel = true;
        try
        {
            showLevel = prefs.getBoolean(context.getString(R.string.pref_tag_show_elevel), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (showLevel && PtpLibrary.INSTANCE.PtpGenericInterface_SupportsElectronicLevel() > 0)
        {
            if (im.levelView.getVisibility() != View.VISIBLE)
            {
                im.levelView.setVisibility(View.VISIBLE);
            }
            if (im.levelIcon.getVisibility() != View.VISIBLE)
            {
                im.levelIcon.setVisibility(View.VISIBLE);
            }
            // This angle already includes the rotation offset applied above, when rotation is
            // enabled.
            im.levelView.setAngle(canonOrientation);
        }
        else
        {
            if (im.levelView.getVisibility() != View.GONE)
            {
                im.levelView.setVisibility(View.GONE);
            }
            if (im.levelIcon.getVisibility() != View.GONE)
            {
                im.levelIcon.setVisibility(View.GONE);
            }
        }

        // At zoomAmount 10, the frame is cropped to half its width and height. With a selected
        // frame, the origin starts at half that frame's size. When the display size is known, an
        // origin within half a frame of the top or left uses the selected origin, and one within
        // half a frame of the far edge uses display size minus the remaining space. Without a
        // selected frame, 960x640 gives origin (240,160) and a 480x320 crop.
        if (liveViewInfo != null && liveViewInfo.zoomAmount == 10)
        {
            Point zoomPoint;
            if (liveViewInfo.selectedFrameWidth > 0)
            {
                zoomPoint = new Point(liveViewInfo.selectedFrameWidth / 2, liveViewInfo.selectedFrameHeight / 2);
                if (liveViewInfo.displayWidth > 0)
                {
                    if (liveViewInfo.selectedOriginY < liveViewInfo.selectedFrameHeight / 2)
                    {
                        zoomPoint.y = liveViewInfo.selectedOriginY;
                    }
                    else
                    {
                        int sizeDelta = liveViewInfo.totalHeight - liveViewInfo.displayHeight - liveViewInfo.selectedOriginY;
                        if (sizeDelta < liveViewInfo.selectedFrameHeight / 2)
                        {
                            zoomPoint.y = liveViewInfo.displayHeight - sizeDelta;
                        }
                    }

                    if (liveViewInfo.selectedOriginX < liveViewInfo.selectedFrameWidth / 2)
                    {
                        zoomPoint.x = liveViewInfo.selectedOriginX;
                    }
                    else
                    {
                        int sizeDelta = liveViewInfo.totalWidth - liveViewInfo.displayWidth - liveViewInfo.selectedOriginX;
                        if (sizeDelta < liveViewInfo.selectedFrameWidth / 2)
                        {
                            zoomPoint.x = liveViewInfo.displayWidth - sizeDelta;
                        }
                    }
                }
            }
            else
            {
                zoomPoint = new Point(imageBitmap.getWidth() / 4, imageBitmap.getHeight() / 4);
            }
           Bitmap crop = Bitmap.createBitmap(imageBitmap, zoomPoint.x, zoomPoint.y, imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2);
            if (crop != null) imageBitmap = crop;
        }

        // The placeholder is hidden only once a decoded frame is ready to show.
        im.placeholderView.setVisibility(View.GONE);
        im.liveView.setImageBitmap(imageBitmap);

        // The labeled block lets the IsSony branch leave with break overlay after hiding the box,
        // while the zoom buttons, sound bars, timer, histogram and grid below still run.
        overlay:
        {
            // AF source order: parsed nikonLvInfo first, then liveViewInfo, then the IsSony and
            // IsFuji checks. A liveViewInfo dropped for its image type falls through to those
            // checks.
            if (nikonLvInfo != null)
            {
                if (im.liveView != null && im.afOverlay != null)
                {
                    float centerX = nikonLvInfo.valueAt16;
                    float displayWidth = nikonLvInfo.valueAt12;
                    float centerY = nikonLvInfo.valueAt18;
                    float displayHeight = nikonLvInfo.valueAt14;
                    // The display center comes from valueAt16/18 and its size from valueAt12/14.
                    // The RectF holds width and height in right and bottom until the two additions
                    // turn them into edges. Example: center (320,240) and size 640x480 give
                    // (0,0)-(640,480).
                    RectF displayRect = new RectF(centerX - displayWidth * 0.5F, centerY - displayHeight * 0.5F, displayWidth, displayHeight);
                    displayRect.right += displayRect.left;
                    displayRect.bottom += displayRect.top;
                    RectF fittedRect = CameraUtils.computeFittedImageRect(im.liveView);
                    RectF viewRect = new RectF(0.0F, 0.0F, fittedRect.right - fittedRect.left, fittedRect.bottom - fittedRect.top);
                    PointF origin = new PointF();
                    // AF center measured from the display rect's top-left corner.
                    PointF pointA = new PointF(nikonLvInfo.valueAt24 - displayRect.left, nikonLvInfo.valueAt26 - displayRect.top);
                    byte lvOrientation = PtpLibrary.INSTANCE.PtpNikonInterface_ConvertLiveViewOrientation(nikonLvInfo.valueAt33);
                    // Rotation is done in normalized coordinates: translate by -0.5, rotate,
                    // translate back, so the point turns about the image center. With ROTATE_90,
                    // (0.75,0.5) becomes (0.25,0) after the shift, (0,0.25) after the rotation,
                    // and (0.5,0.75) at the end.
                    if (AppSettings.isRotationEnabled() && lvOrientation != ExifInterface.ORIENTATION_NORMAL)
                    {
                        PointF pointB = new PointF(pointA.x / displayWidth, pointA.y / displayHeight);
                        Matrix matrix = new Matrix();
                        matrix.setTranslate(-0.5f, -0.5f);
                        if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                        {
                            matrix.postRotate(90.0f);
                        }
                        else if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                        {
                            matrix.postRotate(180.0f);
                        }
                        else if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                        {
                            matrix.postRotate(270.0f);
                        }
                        matrix.postTranslate(0.5f, 0.5f);
                        float[] mapped = {pointB.x, pointB.y};
                        matrix.mapPoints(mapped);
                        pointA.x = mapped[0] * displayWidth;
                        pointA.y = mapped[1] * displayHeight;
                    }
                    // The center is mapped by CameraUtils.scalePoint from displayRect into a rect
                    // the size of the fitted image.
                    PointF viewCenter = CameraUtils.scalePoint(pointA, displayRect, viewRect);
                    RectF sizeRect;
                    // The size rect always puts the longer side of the fitted image in its width.
                    if (fittedRect.width() > fittedRect.height())
                    {
                        sizeRect = new RectF(0.0f, 0.0f, fittedRect.width(), fittedRect.height());
                    }
                    else
                    {
                        sizeRect = new RectF(0.0f, 0.0f, fittedRect.height(), fittedRect.width());
                    }
                    PointF afSize = CameraUtils.scalePoint(new PointF(nikonLvInfo.valueAt20, nikonLvInfo.valueAt22), displayRect, sizeRect);
                    origin.x = viewCenter.x - afSize.x * 0.5F;
                    origin.y = viewCenter.y - afSize.y * 0.5F;
                    RectF afRect = new RectF(origin.x, origin.y, afSize.x, afSize.y);
                    // keep the box a few pixels inside the image
                    if (afRect.left < 5.0F)
                    {
                        afRect.left = 5.0F;
                    }
                    if (afRect.right > fittedRect.width() - 5.0F)
                    {
                        afRect.right = fittedRect.width() - 5.0F;
                    }
                    if (afRect.top < 5.0F)
                    {
                        afRect.top = 5.0F;
                    }
                    if (afRect.bottom > fittedRect.height() - 5.0F)
                    {
                        afRect.bottom = fittedRect.height() - 5.0F;
                    }
                    // Shifted by the fitted rect's offset, then width and height are turned into
                    // right and bottom edges.
                    afRect.left += fittedRect.left;
                    afRect.top += fittedRect.top;
                    afRect.right += afRect.left;
                    afRect.bottom += afRect.top;
                    im.afOverlay.setRect(afRect);
                    // Color priority: a positive valueAt34 gives yellow (-256); otherwise
                    // valueAt44 2 gives green, 1 gives red, and anything else white.
                    if (nikonLvInfo.valueAt34 > 0)
                    {
                        im.afOverlay.setColor(-256);
                    }
                    else if (nikonLvInfo.valueAt44 == 2)
                    {
                        im.afOverlay.setColor(-16711936);
                    }
                    else if (nikonLvInfo.valueAt44 == 1)
                    {
                        im.afOverlay.setColor(-65536);
                    }
                    else
                    {
                        im.afOverlay.setColor(-1);
                    }
                    im.afOverlay.setVisibility(View.VISIBLE);
                }
            }
            else if (liveViewInfo != null)
            {
                if (im.liveView != null && im.afOverlay != null)
                {
                    // When zoomed, boxes are measured within the selected zoom frame; otherwise
                    // within the whole display.
                    RectF focusBoxRect;
                    if (liveViewInfo.zoomAmount > 1)
                    {
                        int x = liveViewInfo.selectedOriginX;
                        int y = liveViewInfo.selectedOriginY;
                        float w = x + liveViewInfo.selectedFrameWidth;
                        float h = y + liveViewInfo.selectedFrameHeight;
                        focusBoxRect = new RectF(x, y, w, h);
                    }
                    else
                    {
                        focusBoxRect = new RectF(0.0F, 0.0F, liveViewInfo.displayWidth, liveViewInfo.displayHeight);
                    }
                    RectF focusRectF = CameraUtils.computeFittedImageRect(im.liveView);
                    RectF sizeRect2 = new RectF(0.0F, 0.0F, focusRectF.right - focusRectF.left, focusRectF.bottom - focusRectF.top);
                    PointF centerPoint = new PointF();
                    // The shared path is cleared once, and every box in the loop is appended to
                    // it, so all AF boxes draw together.
                    im.afOverlay.path.reset();
                    im.afOverlay.invalidate();
                    for (int i4 = 0; i4 < liveViewInfo.numAfBoxes; i4++) {

                        // Unzoomed, each y origin moves up by half of total height minus display
                        // height; totals of 1000 and 800 subtract 100. The shift is written back
                        // into the info's own array.
                        if (liveViewInfo.zoomAmount <= 1) {
                            int[] iArr = liveViewInfo.afFrameOriginY;
                            iArr[i4] = (int) (iArr[i4] - (liveViewInfo.totalHeight - liveViewInfo.displayHeight) / 2.0);
                        }
                        // Box center relative to focusBoxRect, before any rotation.
                        float cx = liveViewInfo.afFrameWidth[i4] * 0.5f + liveViewInfo.afFrameOriginX[i4] - focusBoxRect.left;
                        float cy = liveViewInfo.afFrameHeight[i4] * 0.5f + liveViewInfo.afFrameOriginY[i4] - focusBoxRect.top;

                        PointF pointA = new PointF(cx, cy);

                        byte lvOrientation = PtpLibrary.INSTANCE.PtpEosInterface_GetLiveViewOrientation(liveViewInfo);
                        if (AppSettings.isRotationEnabled() && lvOrientation != ExifInterface.ORIENTATION_NORMAL) {

                            PointF pointB = new PointF(pointA.x / liveViewInfo.displayWidth, pointA.y / liveViewInfo.displayHeight);
                            Matrix matrixA = new Matrix();
                            matrixA.setTranslate(-0.5f, -0.5f);
                            if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                matrixA.postRotate(90.0f);
                            } else if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                matrixA.postRotate(180.0f);
                            } else if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                matrixA.postRotate(270.0f);
                            }
                            matrixA.postTranslate(0.5f, 0.5f);
                            float[] mapped2Floats = new float[2];
                            mapped2Floats[0] = pointB.x;
                            mapped2Floats[1] = pointB.y;
                            matrixA.mapPoints(mapped2Floats);
                            pointA.x = mapped2Floats[0] * liveViewInfo.displayWidth;
                            pointA.y = mapped2Floats[1] * liveViewInfo.displayHeight;
                        }
                        PointF pointB2 = CameraUtils.scalePoint(pointA, focusBoxRect, new RectF(0.0F, 0.0F, focusRectF.width(), focusRectF.height()));

                        // from here on the size rect follows the view's orientation
                        if (focusRectF.width() > focusRectF.height()) {
                            sizeRect2 = new RectF(0.0f, 0.0f, focusRectF.width(), focusRectF.height());
                        } else {
                            sizeRect2 = new RectF(0.0f, 0.0f, focusRectF.height(), focusRectF.width());
                        }
                        // For 90 and 270 orientations, width and height are swapped before
                        // scaling, so the box follows the rotated image.
                        PointF pointC2 = (lvOrientation != ExifInterface.ORIENTATION_ROTATE_90 && lvOrientation != ExifInterface.ORIENTATION_ROTATE_270) ? CameraUtils.scalePoint(new PointF((float) liveViewInfo.afFrameWidth[i4], (float) liveViewInfo.afFrameHeight[i4]), focusBoxRect, sizeRect2) : CameraUtils.scalePoint(new PointF((float) liveViewInfo.afFrameHeight[i4], (float) liveViewInfo.afFrameWidth[i4]), focusBoxRect, sizeRect2);
                        centerPoint.x = pointB2.x - (pointC2.x * 0.5f);
                        centerPoint.y = pointB2.y - (pointC2.y * 0.5f);
                        RectF pointDRect = new RectF(centerPoint.x, centerPoint.y, pointC2.x, pointC2.y);
                        pointDRect.left += focusRectF.left;
                        pointDRect.top += focusRectF.top;
                        pointDRect.right += pointDRect.left;
                        pointDRect.bottom += pointDRect.top;
                        AfOverlayView overlayView = im.afOverlay;
                        overlayView.path.addRect(pointDRect, Path.Direction.CW);
                        overlayView.path.close();
                        overlayView.invalidate();
                        // afStatus 18 gives red, 17 green, and anything else white.
                        if (liveViewInfo.afStatus[i4] == 18) {
                            im.afOverlay.setColor(-65536);
                        } else if (liveViewInfo.afStatus[i4] == 17) {
                            im.afOverlay.setColor(-16711936);
                        } else {
                            im.afOverlay.setColor(-1);
                        }
                        im.afOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if (ptpLibrary.PtpGenericInterface_IsSony() > 0)
            {
                // When property 53980 is supported, a 16-byte focus frame record sits at offset
                // 1093 (581 for camera models -80, -74 and -73) and is measured in a 2580x1900
                // space. Otherwise the space is 640x428 and there is no frame record.
                Rect originRect = new Rect(0, 0, 0, 0);
                int top;
                if (ptpLibrary.PtpGenericInterface_IsPropertySupported(53980) > 0)
                {
                    if (ptpLibrary.PtpGenericInterface_CameraModel() != -80
                            && ptpLibrary.PtpGenericInterface_CameraModel() != -74
                            && ptpLibrary.PtpGenericInterface_CameraModel() != -73)
                    {
                        top = 1093;
                    }
                    else
                    {
                        top = 581;
                    }
                }
                else
                {
                    top = 0;
                }
                SizeF sensorSize;
                if (top > 0)
                {
                    // focus frame header embedded in the live view data
                    in.reset();
                    // Rewinds to the mark set before the header probe, then reads four
                    // little-endian shorts at bytes 0, 4, 8 and 12: origin x, origin y, width and
                    // height. The bytes 10 00 at offset 0 give an x of 16.
                    byte[] frameData = new byte[16];
                    in.skip(top);
                    in.read(frameData, 0, 16);
                    ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                    short originX = ByteBuffer.wrap(frameData, 0, 2).order(order).getShort();
                    short originY = ByteBuffer.wrap(frameData, 4, 2).order(order).getShort();
                    short frameWidth = ByteBuffer.wrap(frameData, 8, 2).order(order).getShort();
                    short frameHeight = ByteBuffer.wrap(frameData, 12, 2).order(order).getShort();
                    originRect = new Rect(originX, originY, frameWidth + originX, frameHeight + originY);
                    sensorSize = new SizeF(2580.0F, 1900.0F);
                }
                else
                {
                    sensorSize = new SizeF(640.0F, 428.0F);
                }
                // An unreadable property 53779 hides the overlay and leaves the block; when
                // readable, its value later picks the color, with 2 giving green.
                CRProperty afMode = CRProperty.readProperty(53779);
                if (afMode == null)
                {
                    DebugLog.error();
                    im.afOverlay.setVisibility(View.GONE);
                    break overlay;
                }

                // Unzoomed live view draws a focus box; zoomed live view draws crosshairs at the
                // view center.
                if (ptpLibrary.PtpGenericInterface_GetLiveViewZoomLevel((byte) 0) == 0)
                {
                    CRProperty afStatus = CRProperty.readProperty(53804);
                    if (afStatus == null)
                    {
                        im.afOverlay.setVisibility(View.GONE);
                        break overlay;
                    }
                    int status = afStatus.value;
                    // Statuses 1, 2 and 3 hide the box and leave the block.
                    if (status == 1 || status == 2 || status == 3)
                    {
                        im.afOverlay.setVisibility(View.GONE);
                        break overlay;
                    }

                    IntBuffer inX = IntBuffer.allocate(1);
                    IntBuffer inY = IntBuffer.allocate(1);
                    int px;
                    int py;
                    if (status == 3)
                    {
                        px = Math.round(sensorSize.getWidth() / 2.0F);
                        py = Math.round(sensorSize.getHeight() / 2.0F);
                    }
                    else if (!originRect.isEmpty())
                    {
                        // A frame read from the header takes precedence over the library's
                        // position call.
                        px = originRect.left;
                        py = originRect.top;
                    }
                    else
                    {
                        if (ptpLibrary.PtpSonyInterface_GetLiveViewPosition(inX, inY) <= 0)
                        {
                            DebugLog.error();
                            im.afOverlay.setVisibility(View.GONE);
                            break overlay;
                        }
                        px = inX.get();
                        py = inY.get();
                    }
                    RectF sensorRect = new RectF(0.0f, 0.0f, sensorSize.getWidth(), sensorSize.getHeight());
                    RectF fittedRect = CameraUtils.computeFittedImageRect(im.liveView);
                    RectF viewRect = new RectF(0.0f, 0.0f, fittedRect.width(), fittedRect.height());
                    PointF pointA = new PointF(px - sensorRect.left, py - sensorRect.top);
                    byte lvOrientation = ptpLibrary.PtpGenericInterface_GetLastLiveViewOrientation();
                    if (lvOrientation != ExifInterface.ORIENTATION_NORMAL && (ptpLibrary.PtpGenericInterface_IsPropertySupported(53980) == 0 || AppSettings.isRotationEnabled()))
                    {
                        PointF pointB = new PointF(pointA.x / sensorSize.getWidth(), pointA.y / sensorSize.getHeight());
                        Matrix matrix = new Matrix();
                        matrix.setTranslate(-0.5f, -0.5f);
                        if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                        {
                            matrix.postRotate(90.0f);
                        }
                        else if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                        {
                            matrix.postRotate(180.0f);
                        }
                        else if (lvOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                        {
                            matrix.postRotate(270.0f);
                        }
                        matrix.postTranslate(0.5f, 0.5f);
                        float[] mapped = new float[2];
                        mapped[0] = pointB.x;
                        mapped[1] = pointB.y;
                        matrix.mapPoints(mapped);
                        pointA.x = sensorSize.getWidth() * mapped[0];
                        pointA.y = sensorSize.getHeight() * mapped[1];
                    }
                    PointF pointB3 = CameraUtils.scalePoint(pointA, sensorRect, viewRect);
                    // A mapped center at or beyond the left or top edge hides the box.
                    if (pointB3.x <= 0.0f || pointB3.y <= 0.0f)
                    {
                        im.afOverlay.setVisibility(View.GONE);
                        break overlay;
                    }
                    PointF focusSize;
                    // With no header frame, the box is a fixed share of the fitted image's longer
                    // side, 12% by 8%: a 1000px side gives 120x80.
                    if (originRect.isEmpty())
                    {
                        RectF sizeRect4;
                        if (fittedRect.width() > fittedRect.height())
                        {
                            sizeRect4 = new RectF(0.0f, 0.0f, fittedRect.width(), fittedRect.height());
                        } else {
                            sizeRect4 = new RectF(0.0f, 0.0f, fittedRect.height(), fittedRect.width());
                        }
                        float maxSize = Math.max(sizeRect4.width(), sizeRect4.height());
                        focusSize = new PointF(0.12f * maxSize, maxSize * 0.08f);
                    }
                    else
                    {
                        focusSize = CameraUtils.scalePoint(new PointF(originRect.width(), originRect.height()), sensorRect, viewRect);
                    }
                    PointF focusPoint = new PointF(
                            pointB3.x - (focusSize.x * 0.5f),
                            pointB3.y - (focusSize.y * 0.5f)
                    );

                    float rectLeft = fittedRect.left + focusPoint.x;
                    float rectTop = fittedRect.top + focusPoint.y;
                    RectF focusRectF = new RectF(
                            rectLeft,
                            rectTop,
                            focusSize.x + rectLeft,
                            focusSize.y + rectTop
                    );
                    im.afOverlay.setRect(focusRectF);
                }
                else
                {
                    // The crosshair half-size is one twentieth of the longer view side, so a
                    // 1000x600 view gets 50 either side of (500,300); top is passed as center plus
                    // f and bottom as center minus f.
                    PointF pointA = new PointF(im.liveView.getWidth() / 2.0f, im.liveView.getHeight() / 2.0f);
                    float f = Math.max(im.liveView.getWidth(), im.liveView.getHeight()) / 20.0f;
                    im.afOverlay.setCrossHairs(new RectF(pointA.x - f, pointA.y + f, pointA.x + f, pointA.y - f));
                }
                if (afMode.value == 2)
                {
                    im.afOverlay.setColor(-16711936);
                }
                else
                {
                    im.afOverlay.setColor(-1);
                }
                im.afOverlay.setVisibility(View.VISIBLE);
            }
            else if (ptpLibrary.PtpGenericInterface_IsFuji() > 0)
            {
                // updateFujiFocusBox does its own zoom check and hides the overlay itself on
                // failure.
                im.updateFujiFocusBox();
            }
        }

        // Any live view zoom shows the four nudge buttons and hides the custom background;
        // unzoomed, the buttons are hidden and the background returns if enabled.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_GetLiveViewZoomLevel((byte) 0) != 0)
        {
            im.prevButton.setVisibility(View.VISIBLE);
            im.nextButton.setVisibility(View.VISIBLE);
            im.playButton.setVisibility(View.VISIBLE);
            im.stopButton.setVisibility(View.VISIBLE);
            im.hideCustomBackground();
        }
        else
        {
            im.prevButton.setVisibility(View.GONE);
            im.nextButton.setVisibility(View.GONE);
            im.playButton.setVisibility(View.GONE);
            im.stopButton.setVisibility(View.GONE);
            if (AppSettings.isCustomBackgroundEnabled() && im.backgroundImage.getVisibility() != View.VISIBLE)
            {
                im.backgroundImage.setVisibility(View.VISIBLE);
            }
        }

        // leftBins 0 means this frame carried no audio reading, so both bars and labels hide.
        if (leftBins == 0)
        {
            im.barLeft.setVisibility(View.GONE);
            im.barRight.setVisibility(View.GONE);
            im.labelLeft.setVisibility(View.GONE);
            im.labelRight.setVisibility(View.GONE);
        }
        else
        {
            // All four views switch together, keyed on the left bar's visibility.
            if (im.barLeft.getVisibility() != View.VISIBLE)
            {
                im.barLeft.setVisibility(View.VISIBLE);
                im.barRight.setVisibility(View.VISIBLE);
                im.labelLeft.setVisibility(View.VISIBLE);
                im.labelRight.setVisibility(View.VISIBLE);
            }
            im.barLeft.setNumberOfBins(leftBins);
            im.barLeft.setCurrentBin(leftCurrent);
            im.barLeft.setMaxBin(leftRecentMax);

            im.barRight.setNumberOfBins(rightBins);
            im.barRight.setCurrentBin(rightCurrent);
            im.barRight.setMaxBin(rightRecentMax);
        }
        // roll shows the timer, and once a start is latched the elapsed time prints as m:ss, so 75
        // seconds shows 1:15. With roll 0 the timer hides and exposureSeconds resets, so the next
        // recording latches a new start.
        if (roll != 0)
        {
            if (im.timerLayout.getVisibility() != View.VISIBLE)
            {
                im.timerLayout.setVisibility(View.VISIBLE);
            }
            if (im.timerBox.getVisibility() != View.VISIBLE)
            {
                im.timerBox.setVisibility(View.VISIBLE);
                im.timerText.setVisibility(View.VISIBLE);
            }
            if (im.exposureSeconds > 0.0)
            {
                int minutes = elapsedSeconds / 60;
                int seconds2 = elapsedSeconds - (minutes * 60);
                im.timerText.setText(String.format("%d:%02d", minutes, seconds2));
            }
            else
            {
                im.timerText.setText("");
            }
        }
        else
        {
            if (im.timerLayout.getVisibility() != View.GONE)
            {
                im.timerLayout.setVisibility(View.GONE);
            }
            im.exposureSeconds = 0.0;
            if (im.timerBox.getVisibility() != View.GONE)
            {
                im.timerBox.setVisibility(View.GONE);
                im.timerText.setVisibility(View.GONE);
            }
        }
        // The histogram runs on a separate thread with code 13 and the shown bitmap, which is the
        // cropped one when the zoom crop applied.
        if (AppSettings.isHistogramEnabled())
        {
            new Thread(new ButtonStateRunnable(im.histogram, 13, imageBitmap)).start();
        }
        // The grid bounds follow the fitted image inside liveView, rounded to whole pixels, and
        // the grid rereads its preferences on every frame.
        if (AppSettings.isGridEnabled())
        {
            RectF rect = CameraUtils.computeFittedImageRect(im.liveView);
            Rect outRect = new Rect();
            rect.round(outRect);
            im.gridLines.setVisibility(View.VISIBLE);
            im.gridLines.setBounds(outRect);
            im.gridLines.updateFromPreferences();
        }
    }
}
