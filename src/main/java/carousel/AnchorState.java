/*
 * Pairs an anchor mode with a carousel layout manager and, from the mode, picks one of two ways to
 * compute an end position. Both fields are final, so the choice is fixed when the object is built.
 */
package carousel;

import c0.Q_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class AnchorState extends CarouselState {
    public final int anchorMode;
    public final CarouselLayoutManager manager;

    public AnchorState(int index, CarouselLayoutManager manager, int anchorMode) {
        super(index);
        this.anchorMode = anchorMode;
        this.manager = manager;
    }

    /**
     * Mode 0 subtracts the manager's D() result from its n field; any other mode returns n
     * unchanged.
     */
    public final int getEndScroll() {
        int mode = this.anchorMode;
        Q_2 layoutManager = this.manager;
        switch(mode) {
            case 0:
                return layoutManager.n - layoutManager.D();
            default:
                return layoutManager.n;
        }
    }
}
