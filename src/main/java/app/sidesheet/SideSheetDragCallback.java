/*
 * Supplies the drag-helper callbacks for a SideSheetBehavior, reading its fields and leaving edge
 * geometry to the SideSheetOffsets held in a. A drag passes through tryCaptureView, the clamp
 * methods while moving, onViewPositionChanged after each move, and onViewReleased, which picks a
 * target value and hands it to t. Vertical motion is pinned to the current top.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

import common.AppSettings;
import shapes.IconPathHelper;
import util.ArgUtils;

public final class SideSheetDragCallback extends AppSettings {
    public final SideSheetBehavior behavior;

    public SideSheetDragCallback(SideSheetBehavior sideSheetBehavior) {
        this.behavior = sideSheetBehavior;
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        if (sideSheetBehavior.h == 1) {
            return false;
        }
        Reference reference = sideSheetBehavior.p;
        if (reference == null || reference.get() != view) {
            return false;
        }
        return true;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int i) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        SideSheetOffsets offsets = sideSheetBehavior.a;
        int min;
        switch (offsets.type) {
            case 0:
                min = -offsets.behavior.l;
                break;
            default:
                min = offsets.getExpandedOffset();
                break;
        }
        SideSheetOffsets offsets2 = sideSheetBehavior.a;
        int type = offsets2.type;
        SideSheetBehavior offsetsBehavior = offsets2.behavior;
        int max;
        switch (type) {
            case 0:
                max = offsetsBehavior.o;
                break;
            default:
                max = offsetsBehavior.m;
                break;
        }
        return ArgUtils.clamp(i, min, max);
    }

    @Override
    public final int clampViewPositionVertical(View view, int i) {
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        return sideSheetBehavior.l + sideSheetBehavior.o;
    }

    @Override
    public final void onViewDragStateChanged(int i) {
        // Only a change to drag state 1 is acted on, and it reaches r only when g is set.
        if (i == 1) {
            SideSheetBehavior sideSheetBehavior = this.behavior;
            if (sideSheetBehavior.g) {
                sideSheetBehavior.r(1);
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        View view2 = null;
        Reference reference = sideSheetBehavior.q;
        if (reference != null) {
            view2 = (View) reference.get();
        }
        if (view2 != null) {
            // The view in q must use margin layout params or the cast fails; a null result skips
            // the margin update.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
            if (marginLayoutParams != null) {
                // Move the sibling view's margin along with the sheet's edge.
                SideSheetOffsets offsets = sideSheetBehavior.a;
                int left = view.getLeft();
                int right = view.getRight();
                int type = offsets.type;
                SideSheetBehavior offsetsBehavior = offsets.behavior;
                // Type 0 sets the left margin to the sheet's right edge; other types set the right
                // margin to m minus the sheet's left edge, e.g. m = 1080 and left = 780 give 300.
                // Either way the margin changes only while left is at most m.
                switch (type) {
                    case 0:
                        if (left <= offsetsBehavior.m) {
                            marginLayoutParams.leftMargin = right;
                        }
                        break;
                    default: {
                        int m = offsetsBehavior.m;
                        if (left <= m) {
                            marginLayoutParams.rightMargin = m - left;
                        }
                        break;
                    }
                }
                // Setting the params again makes the new margin take effect in the next layout.
                view2.setLayoutParams(marginLayoutParams);
            }
        }
        Set set = sideSheetBehavior.u;
        if (!set.isEmpty()) {
            sideSheetBehavior.a.fractionOf(i);
            Iterator it = set.iterator();
            while (it.hasNext()) {
                IconPathHelper.castToListener(it.next());
            }
        }
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        int i;
        SideSheetBehavior sideSheetBehavior = this.behavior;
        if (sideSheetBehavior.a.isFlingingTowardsEdge(f)) {
            i = 3;
        } else if (sideSheetBehavior.a.isReleaseOverThreshold(view, f)) {
            i = sideSheetBehavior.a.isFastFling(f, f2) || sideSheetBehavior.a.isPastHalfway(view) ? 5 : 3;
        } else if (f != 0.0f && Math.abs(f) > Math.abs(f2)) {
            i = 5;
        } else {
            int left = view.getLeft();
            // Ties go to 5. Example, right edge with expanded 760 and hidden 1080: left = 600 is
            // 160 from expanded and 480 from hidden, so 3 is chosen.
            if (Math.abs(left - sideSheetBehavior.a.getExpandedOffset()) >= Math.abs(left - sideSheetBehavior.a.getHiddenOffset())) {
                i = 5;
            } else {
                i = 3;
            }
        }
        sideSheetBehavior.t(view, i, true);
    }
}
