/*
 * Reacts to SubsamplingScaleImageView load events for ImageFragment. Once the full image loads, it
 * records the scale as a whole percent, shows it and hides the loading indicator. Load errors are
 * logged, and a full-image error also hides the indicator.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.gui.ImageFragment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import logging.DebugLog;

public final class ImageViewEventListener
implements SubsamplingScaleImageView.OnImageEventListener {
    public final ImageFragment fragment;

    public ImageViewEventListener(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {
        // Example: scale 0.4567 becomes 46, stored in previousZoomLevel before updateZoomPercent
        // receives it.
        this.fragment.previousZoomLevel = Math.round(this.fragment.mainImage.getScale() * 100.0f);
        this.fragment.updateZoomPercent(this.fragment.previousZoomLevel);
        // 8 is View.GONE.
        this.fragment.loadingProgress.setVisibility(8);
    }

    @Override
    public void onPreviewLoadError(Exception exception) {
        DebugLog.logLoadError();
    }

    @Override
    public void onImageLoadError(Exception exception) {
        this.fragment.loadingProgress.setVisibility(8);
        DebugLog.logLoadError();
    }

    @Override
    public void onTileLoadError(Exception exception) {
        DebugLog.logLoadError();
    }

    @Override
    public void onPreviewReleased() {
    }
}
