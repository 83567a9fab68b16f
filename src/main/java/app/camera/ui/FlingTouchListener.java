/*
 * Intercepts touches on ImageFragment's image so that a fast, mostly horizontal one-finger fling
 * steps to another image through the fragment's lifecycleListener. A VelocityTracker is obtained
 * on down, fed on each move, and then read and recycled on up. The scale seen at down decides
 * whether the image counts as zoomed. A second finger or a cancel drops the tracker, so the up
 * that follows is ignored.
 */
package app.camera.ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jalvebex.jalvebex2.gui.ImageFragment;

import app.drawing.GestureCallback;

public final class FlingTouchListener
implements GestureCallback {
    public final ImageFragment fragment;
    /**
     * Image scale captured at ACTION_DOWN; ACTION_UP tests this value, not the scale at release.
     */
    public float scaleFactor;
    public VelocityTracker velocityTracker;
    public final int pointerId;

    public FlingTouchListener(ImageFragment fragment, int pointerId) {
        this.fragment = fragment;
        this.pointerId = pointerId;
        this.velocityTracker = null;
    }

    /**
     * A one-finger horizontal fling over an image shown at its smallest scale steps to the next
     * (fling left, onBegin) or previous (fling right, onEnd) image. pointerId holds the minimum
     * fling velocity the fragment passed in. A zoomed-in image pans instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ImageFragment fragment = this.fragment;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.scaleFactor = fragment.mainImage.getScale();
                // A tracker left over from a gesture that never reached up or cancel is cleared
                // and reused rather than obtained again.
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                } else {
                    this.velocityTracker.clear();
                }
                this.velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                }
                return false;
            case MotionEvent.ACTION_UP: {
                if (this.velocityTracker == null) {
                    return false;
                }
                this.velocityTracker.addMovement(event);
                // Units of 1000 give velocities in pixels per second.
                this.velocityTracker.computeCurrentVelocity(1000);
                float velocityX = this.velocityTracker.getXVelocity();
                float velocityY = this.velocityTracker.getYVelocity();
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                // The 1.01 factor allows for rounding: with a minimum scale of 1.0, a scale of
                // 1.005 still counts as unzoomed but 1.02 does not.
                if (fragment.lifecycleListener == null || fragment.mainImage.getVisibility() != View.VISIBLE
                        || this.scaleFactor > fragment.mainImage.getMinScale() * 1.01F) {
                    return false;
                }
                // Example with pointerId 500: vx -800 and vy 300 passes, since 800 ≥ 500 and 800 ≥
                // 600. vx -800 and vy 450 fails, because 800 < 900.
                if (Math.abs(velocityX) < this.pointerId || Math.abs(velocityX) < Math.abs(velocityY) * 2.0F) {
                    return false;
                }
                if (velocityX < 0.0F) {
                    fragment.lifecycleListener.onBegin();
                } else {
                    fragment.lifecycleListener.onEnd();
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // A second finger pinches; a cancelled gesture is no swipe either.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                return false;
            default:
                return false;
        }
    }
}
