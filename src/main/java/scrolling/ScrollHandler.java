package scrolling;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;

/**
 * Scroll listener group; id 1 resumes the card contents thumbnail pass when the grid nears the
 * end of what is loaded.
 */
public final class ScrollHandler extends RecyclerView.OnScrollListener {
    public final int id;
    public final Object target;

    public ScrollHandler(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.id) {
            case 1: {
                CardContentsFragment fragment = (CardContentsFragment) this.target;
                if (fragment.adapter != null && !CardContentsFragment.isFarFromEnd(fragment)) {
                    fragment.startRefreshThread();
                }
                return;
            }
            default:
                return;
        }
    }
}
