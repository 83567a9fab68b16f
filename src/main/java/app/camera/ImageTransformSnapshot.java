/*
 * Immutable carrier of X and Y float offsets plus an ImageView, all set once in the constructor.
 */
package app.camera;

import android.widget.ImageView;

public final class ImageTransformSnapshot {
  public final float offsetX;
  public final float offsetY;
  public final ImageView view;

  public ImageTransformSnapshot(float offsetX, float offsetY, ImageView view) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.view = view;
  }
}
