/*
 * Touch listener that returns true for every event, consuming all touches on its view.
 */
package app.camera.ui;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener {
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
