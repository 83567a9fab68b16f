/*
 * Continues a settle started by SwipeDismissDragCallback. Each run calls continueSettling on
 * behavior.a and hands itself back to C_2.m with the view while that call returns true.
 */
package swipe;

import J.C_2;
import compat.ViewCompatTags;
import scroll.ScrollHandler;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeSettleRunnable implements Runnable
{
    public final SwipeDismissBehavior behavior;
    public final View view;

    // the dismiss flag is accepted but not kept
    public SwipeSettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss)
    {
        this.behavior = behavior;
        this.view = view;
    }

    /**
     * A null behavior.a or a false result from continueSettling ends the chain.
     */
    @Override
    public final void run()
    {
        ScrollHandler scrollHandler = behavior.a;
        if (scrollHandler != null && scrollHandler.continueSettling()) {
            WeakHashMap tags = ViewCompatTags.viewMap;
            C_2.m(view, this);
        }
    }
}
