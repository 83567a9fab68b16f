/*
 * Touch listener that claims every touch event, so the view's own onTouchEvent never receives it.
 */
package app.camera.ui;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
