/*
 * Scroll listener for a camera fragment's list. Action 0 moves the selection to the stored
 * position on the first scroll; any other action taps that position's row once its view holder
 * exists.
 */
package app.camera.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvebex.jalvebex2.gui.CameraFragment;

public final class ScrollActionListener extends RecyclerView.OnScrollListener {
    public final int position;
    public final CameraFragment fragment;
    public final int action;

    public ScrollActionListener(CameraFragment camFrag, int pos, int action) {
        this.action = action;
        this.fragment = camFrag;
        this.position = pos;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int n, int n2) {

        switch (this.action) {
            case 0:
                // Removes every scroll listener on the view, not only this one, before moving the
                // selection.
                recyclerView.clearOnScrollListeners();
                boolean restartPending = CameraFragment.restartPending;
                this.fragment.moveSelection(position);
                break;
            default:
                ItemViewHolder holder = (ItemViewHolder) this.fragment.recyclerView.findViewHolderForAdapterPosition(position);
                // Until the row is laid out the holder is null, and the listener stays attached to
                // try again on the next scroll.
                if (holder != null) {
                    holder.notifyTapped();
                    fragment.recyclerView.removeOnScrollListener(this);
                }
        }
    }
}
