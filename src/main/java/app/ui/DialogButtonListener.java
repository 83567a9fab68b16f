package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners of several screens in one class; the id picks the behaviour and target is the
 * object the listener was made for.
 */
public final class DialogButtonListener implements View.OnTouchListener {
    public final int id;
    public final Object target;

    public DialogButtonListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.id) {
            case 1:
                // The tripod tab's background: touches that reach it stop there, so they do not
                // fall through to the camera screen underneath.
                return true;
            default:
                return false;
        }
    }
}
