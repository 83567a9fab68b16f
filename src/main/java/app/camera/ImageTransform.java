/*
 * Bundles X and Y float offsets with an ImageView, all fixed at construction.
 */
package app.camera;

import android.widget.ImageView;

public final class ImageTransform {
  public final float offsetX;
  public final float offsetY;
  public final ImageView view;

  public ImageTransform(float offsetX, float offsetY, ImageView view) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.view = view;
  }
}
