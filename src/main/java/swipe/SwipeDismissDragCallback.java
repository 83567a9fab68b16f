/*
 * Drives a SwipeDismissBehavior drag. It lets one pointer capture the view and records the view's
 * starting left edge. It keeps movement horizontal and within one view width of that edge, fading
 * the view as it moves away. On release it picks either the start or one width to a side as the
 * target. If ScrollHandler.settleAt begins settling, it hands a SwipeSettleRunnable to C_2.m.
 */
package swipe;

import J.C_2;
import compat.ViewCompatTags;
import compat.ViewLayoutDirection;
import scroll.ScrollHandler;
import settings.AppSettings;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissDragCallback extends AppSettings
{
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no pointer holds the view; it is set on capture and reset on release.
     */
    public int activePointerId = -1;
    /**
     * Left edge at capture; clamping, fading and the release targets are all measured from it.
     */
    public int originX;

    public SwipeDismissDragCallback(SwipeDismissBehavior behavior)
    {
        this.behavior = behavior;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId)
    {
        // Accepts a new pointer only when none is active or it is the same pointer, and behavior.r
        // must also return true.
        return (activePointerId == -1 || activePointerId == pointerId) && behavior.r(child);
    }

    @Override
    public final int getViewHorizontalDragRange(View child)
    {
        return child.getWidth();
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId)
    {
        this.activePointerId = activePointerId;
        this.originX = capturedChild.getLeft();
        // behavior.c is true only for the duration of the requestDisallowInterceptTouchEvent call,
        // and only when the view has a parent.
        ViewParent parent = capturedChild.getParent();
        if (parent != null) {
            behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.c = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state)
    {
        behavior.getClass();
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top)
    {
        // Alpha is 1 up to width times f from the start, 0 from width times g onward, and linear
        // in between. With width 200, f 0.1 and g 0.6, the bounds are 20 and 120, so a distance of
        // 70 yields alpha 0.5.
        float dragDismissThreshold = child.getWidth() * behavior.f;
        float startAlphaSwipeDistance = child.getWidth() * behavior.g;
        float swipeDistance = Math.abs(left - originX);
        if (swipeDistance <= dragDismissThreshold) {
            child.setAlpha(1.0f);
        } else if (swipeDistance >= startAlphaSwipeDistance) {
            child.setAlpha(0.0f);
        } else {
            float alpha = ((swipeDistance - dragDismissThreshold) / (startAlphaSwipeDistance - dragDismissThreshold));
            child.setAlpha(Math.min(Math.max(0f, 1f - alpha), 1f));
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left)
    {
        int min, max;
        WeakHashMap tags = ViewCompatTags.viewMap;
        // For behavior.d 0 the allowed range is one width to the right of the start, or to the
        // left when the layout direction is 1. d 1 mirrors this, and any other d allows both
        // sides. With start 0, width 300, d 0 and direction 0, left -50 clamps to 0 and 400 clamps
        // to 300.
        int directionMultiplier = (ViewLayoutDirection.getLayoutDirection(child) == 1) ? 1 : 0;
        int dismissDirection = behavior.d;
        if (dismissDirection == 0) {
            if (directionMultiplier != 0) {
                min = originX - child.getWidth();
                max = originX;
            } else {
                min = originX;
                max = originX + child.getWidth();
            }
        } else if (dismissDirection != 1) {
            min = originX - child.getWidth();
            max = originX + child.getWidth();
        } else if (directionMultiplier != 0) {
            min = originX;
            max = originX + child.getWidth();
        } else {
            min = originX - child.getWidth();
            max = originX;
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top)
    {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel)
    {
        boolean dismiss;
        int targetLeft;
        activePointerId = -1;
        int childWidth = child.getWidth();
        // With horizontal velocity, d 2 always dismisses, d 0 and d 1 dismiss only for velocity
        // toward their allowed side, and other values never dismiss. Without velocity, the view
        // must have moved at least width times e, rounded: width 200 and e 0.5 need 100 pixels.
        if (xvel != 0.0f) {
            WeakHashMap tags = ViewCompatTags.viewMap;
            int directionMultiplier = (ViewLayoutDirection.getLayoutDirection(child) == 1) ? 1 : 0;
            int dismissDirection = behavior.d;
            dismiss = dismissDirection == 2 || ((dismissDirection == 0 && (directionMultiplier != 0 ? xvel < 0.0f : xvel > 0.0f)) ||
                    (dismissDirection == 1 && (directionMultiplier != 0 ? xvel > 0.0f : xvel < 0.0f)));
        } else {
            int distance = child.getLeft() - originX;
            int thresholdDistance = Math.round(child.getWidth() * behavior.e);
            dismiss = Math.abs(distance) >= thresholdDistance;
        }
        if (dismiss) {
            // Negative velocity sends the view one width left; otherwise it goes one width toward
            // the side of the start it is on.
            targetLeft = xvel < 0.0f ? (originX - childWidth) : (child.getLeft() >= originX ? (originX + childWidth) : (originX - childWidth));
        } else {
            targetLeft = originX;
        }
        ScrollHandler scrollHandler = behavior.a;
        // The settle runnable is handed on only when settleAt reports that settling has started.
        if (scrollHandler.settleAt(targetLeft, child.getTop())) {
            SwipeSettleRunnable settleRunnable = new SwipeSettleRunnable(behavior, child, dismiss);
            WeakHashMap tags = ViewCompatTags.viewMap;
            C_2.m(child, settleRunnable);
        }
    }
}
