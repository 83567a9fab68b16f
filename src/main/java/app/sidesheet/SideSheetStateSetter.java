/*
 * Command that asks a SideSheetBehavior to take a given state: it refuses the dragging and
 * settling values named in its message, then either calls r at once when p holds no view, or runs
 * a BehaviorRunnable now or after the next layout.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import accessibility.ViewCommand;
import compat.ViewAttachCompat;
import compat.ViewCompatTags;
import shapes.IconPathHelper;
import runnables.BehaviorRunnable;

public final class SideSheetStateSetter implements ViewCommand {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetStateSetter(SideSheetBehavior sideSheetBehavior, int i) {
        this.behavior = sideSheetBehavior;
        this.state = i;
    }

    @Override
    public final boolean perform(View view) {
        SideSheetBehavior sideSheetBehavior = this.behavior;
        sideSheetBehavior.getClass();
        int i = this.state;
        // Values 1 and 2 throw IllegalArgumentException, e.g. 2 gives "STATE_SETTLING should not
        // be set externally."
        if (i == 1 || i == 2) {
            StringBuilder sb = new StringBuilder("STATE_");
            throw new IllegalArgumentException(IconPathHelper.concat(sb, i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference reference = sideSheetBehavior.p;
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.r(i);
        } else {
            View view2 = (View) sideSheetBehavior.p.get();
            BehaviorRunnable runnable = new BehaviorRunnable(i, 1, sideSheetBehavior);
            ViewParent parent = view2.getParent();
            // Defer until the pending layout pass when the sheet is attached.
            if (parent != null && parent.isLayoutRequested()) {
                WeakHashMap weakHashMap = ViewCompatTags.tags;
                if (ViewAttachCompat.isAttachedToWindow(view2)) {
                    view2.post(runnable);
                    return true;
                }
            }
            // Runs inline when there is no parent, no layout is pending, or the view is detached;
            // every case that does not throw returns true.
            runnable.run();
        }
        return true;
    }
}
