/*
 * Turns gestures on a photo item into calls on the adapter's callbacks, through the holder it was
 * built for.
 */
package app.camera.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ItemViewHolder holder;

    public ItemGestureListener(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        ItemViewHolder holder = this.holder;
        holder.notifyTapped();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ItemViewHolder holder = this.holder;
        ItemTapListener listener = holder.adapter.callbacks;
        if (listener != null) {
            holder.getPosition();
            listener.onItemDoubleTapped(holder);
        }
        return true;
    }
}
