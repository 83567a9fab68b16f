/*
 * Callbacks for single and double taps on a photo item's holder.
 */
package app.camera.ui;

public interface ItemTapListener {
    void onItemDoubleTapped(ItemViewHolder holder);
    void onItemTapped(ItemViewHolder holder);
}
