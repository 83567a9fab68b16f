/*
 * Forwards every touch event to the wrapped GestureDetector and returns whatever it reports as
 * handled. Both mode branches behave identically, so mode does not change the result.
 */
package app.camera.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
  public final int mode;
  public final Object target;
  public final GestureDetector detector;

  public GestureTouchListener(Object target, GestureDetector detector, int _mode) {
    super();
    this.mode = _mode;
    this.target = target;
    this.detector = detector;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (this.mode) {
      case 0:
        return this.detector.onTouchEvent(event);
      default:
        return this.detector.onTouchEvent(event);
    }
  }
}
