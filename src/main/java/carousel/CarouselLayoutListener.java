/*
 * Watches a view's layout bounds and, when any edge moves, posts a task built from the carousel
 * layout manager to that view's message queue. Posting rather than running it inline defers the
 * work until the current layout pass has returned.
 */
package carousel;

import android.view.View;

import androidx.activity.d_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager layoutManager, int mode) {
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int mode = this.mode;
        CarouselLayoutManager layoutManager = this.layoutManager;
        // Both branches do the same thing, so the mode stored at construction does not change
        // behaviour here.
        switch (mode) {
            case 0:
                // A layout with unchanged bounds posts nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new d_2(7, layoutManager));
                }

                return;

            default:
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new d_2(7, layoutManager));
                }
        }
    }
}
