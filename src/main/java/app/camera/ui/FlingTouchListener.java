package app.camera.ui;

import android.view.VelocityTracker;

import com.jalvebex.jalvebex2.gui.ImageFragment;

import app.drawing.GestureCallback;

public final class FlingTouchListener
implements GestureCallback {
    public final ImageFragment fragment;
    public float scaleFactor;
    public VelocityTracker velocityTracker;
    public final int pointerId;

    /**
     * The velocity tracker starts null, and the pointer id stays fixed for this listener's
     * lifetime.
     */
    public FlingTouchListener(ImageFragment fragment, int pointerId) {
        this.fragment = fragment;
        this.pointerId = pointerId;
        this.velocityTracker = null;
    }
}
