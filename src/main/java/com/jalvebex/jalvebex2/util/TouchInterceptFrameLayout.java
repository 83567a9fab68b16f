package com.jalvebex.jalvebex2.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.drawing.GestureCallback;

/**
 * FrameLayout that shows each touch event to a listener before its children get it (the image
 * viewer uses this to see swipes over the zoomable image).
 */
public class TouchInterceptFrameLayout extends FrameLayout {
    public GestureCallback interceptListener;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterruptTouchEventListener(GestureCallback listener) {
        this.interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.interceptListener != null && this.interceptListener.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
