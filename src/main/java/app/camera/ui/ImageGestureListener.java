/*
 * Turns taps on the image fragment into EventBus events carrying the tap coordinates and the
 * fragment's liveView. A double tap posts ImageTransform and a confirmed single tap posts
 * ImageTransformSnapshot. Whenever the application mode is 1, every gesture returns false and
 * nothing is posted.
 */
package app.camera.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.ImageFragment;

import app.camera.ImageTransform;
import app.camera.ImageTransformSnapshot;
import org.greenrobot.eventbus.EventBus;

public final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final ImageFragment fragment;

  public ImageGestureListener(ImageFragment _fragment) {
    super();
    this.fragment = _fragment;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Returning false from onDown in mode 1 makes the detector report the down event as unhandled.
    if (CRApplication.instance.mode == 1) {
      return false;
    }
    return true;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    if (CRApplication.instance.mode == 1) {
      return false;
    }
    EventBus.getDefault().post(new ImageTransform(e.getX(), e.getY(), this.fragment.liveView));
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    if (CRApplication.instance.mode == 1) {
      return false;
    }
    EventBus.getDefault().post(new ImageTransformSnapshot(e.getX(), e.getY(), this.fragment.liveView));
    return true;
  }

}
