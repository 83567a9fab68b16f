package app.drawing;

import android.view.MotionEvent;

/**
 * Sees every touch event before a TouchInterceptFrameLayout hands it to its children; returning
 * true takes the rest of the gesture away from them.
 */
public interface GestureCallback {
    boolean onInterceptTouchEvent(MotionEvent event);
}
