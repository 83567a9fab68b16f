/*
 * Passes every touch to a GestureDetector and reports the event as consumed when the detector
 * handled it.
 */
package app.camera.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class TouchGestureListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public TouchGestureListener(GestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View unused, MotionEvent event) {
        return this.detector.onTouchEvent(event);
    }
}
