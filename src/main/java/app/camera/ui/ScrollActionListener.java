package app.camera.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvebex.jalvebex2.gui.CameraFragment;

import app.widget.ScrollListener;

public final class ScrollActionListener extends ScrollListener {
    public final int position;
    public final CameraFragment fragment;
    public final int action;

    public ScrollActionListener(CameraFragment camFrag, int pos, int action) {
        this.action = action;
        this.fragment = camFrag;
        this.position = pos;
    }

    /**
     * Action 0 moves the selection to position. Other actions tap the holder at position once it
     * exists.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int n, int n2) {

        switch (this.action) {
            case 0:
                if (recyclerView.j0 != null) {
                    recyclerView.j0.clear();
                }
                boolean restartPending = CameraFragment.restartPending;
                this.fragment.moveSelection(position);
                break;
            default:
                ItemViewHolder holder = (ItemViewHolder) this.fragment.recyclerView.H(position);
                // When no holder is found for position, nothing happens on this call.
                if (holder != null) {
                    holder.notifyTapped();
                    if (fragment.recyclerView.j0 != null) {
                        fragment.recyclerView.j0.remove(this);
                    }
                }
        }
    }
}
