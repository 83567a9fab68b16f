/*
 * Computes, for SideSheetDragCallback, the sheet positions and release tests from the behavior's
 * l, m, n and o fields, with each method branching on type. The hidden and expanded offsets are
 * the two ends that fractionOf, isPastHalfway and the release choice measure against.
 */
package app.sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import base.TransitionStrategy;

// Sheet geometry; type 0 is the left-edge sheet, any other type the right-edge sheet.
public final class SideSheetOffsets extends TransitionStrategy {
    public final int type;
    public final SideSheetBehavior behavior;

    public SideSheetOffsets(SideSheetBehavior sideSheetBehavior, int i) {
        super(14);
        this.type = i;
        this.behavior = sideSheetBehavior;
    }

    /**
     * Gives 0 at the hidden offset and 1 at the expanded one. Example, type 0 with l = 300, o =
     * 20, n = 0: hidden -320, expanded 20, so i = -150 gives 170 / 340 = 0.5. Equal offsets divide
     * by zero in float math and give infinity or NaN, not an exception.
     */
    public final float fractionOf(int i) {
        switch (this.type) {
            case 0:
                float hiddenOffset = (float) getHiddenOffset();
                return (((float) i) - hiddenOffset) / (((float) getExpandedOffset()) - hiddenOffset);
            default:
                float hiddenOffset2 = (float) getHiddenOffset();
                return (hiddenOffset2 - ((float) i)) / (hiddenOffset2 - ((float) getExpandedOffset()));
        }
    }

    public final int getExpandedOffset() {
        int i = this.type;
        SideSheetBehavior sideSheetBehavior = this.behavior;
        switch (i) {
            case 0:
                // Clamped at 0, so no expanded offset is negative.
                return Math.max(0, sideSheetBehavior.n + sideSheetBehavior.o);
            default:
                // Example, right edge with m = 1080, l = 300, o = 20: hidden 1080, expanded 760.
                return Math.max(0, (getHiddenOffset() - sideSheetBehavior.l) - sideSheetBehavior.o);
        }
    }

    public final int getHiddenOffset() {
        switch (this.type) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.behavior;
                return (-sideSheetBehavior.l) - sideSheetBehavior.o;
            default:
                return this.behavior.m;
        }
    }

    public final boolean isFlingingTowardsEdge(float f) {
        switch (this.type) {
            case 0:
                return f > 0.0f;
            default:
                return f < 0.0f;
        }
    }

    public final boolean isPastHalfway(View view) {
        switch (this.type) {
            case 0:
                // Integer halving: with hidden -320 and expanded 20 the test is right < 170; for a
                // right edge with hidden 1080 and expanded 760 it is left > 920.
                return view.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
            default:
                return view.getLeft() > (getHiddenOffset() + getExpandedOffset()) / 2;
        }
    }

    /**
     * Both edges use the same test: velocity mostly horizontal with magnitude above 500.
     */
    public final boolean isFastFling(float f, float f2) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        switch (this.type) {
            case 0:
                if (Math.abs(f) > Math.abs(f2)) {
                    float abs = Math.abs(f);
                    sideSheetBehavior.getClass();
                    if (abs > 500.0f) {
                        return true;
                    }
                }
                return false;
            default:
                if (Math.abs(f) > Math.abs(f2)) {
                    float abs = Math.abs(f);
                    sideSheetBehavior.getClass();
                    if (abs > 500.0f) {
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * Projects the relevant edge by k_3 times the velocity and compares the magnitude to 0.5.
     */
    public final boolean isReleaseOverThreshold(View view, float f) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        switch (this.type) {
            case 0:
                return Math.abs(((float) view.getLeft()) + (sideSheetBehavior.k_3 * f)) > 0.5f;
            default:
                return Math.abs(((float) view.getRight()) + (sideSheetBehavior.k_3 * f)) > 0.5f;
        }
    }
}
