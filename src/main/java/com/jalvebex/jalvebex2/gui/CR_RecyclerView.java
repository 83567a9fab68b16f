/*
 * RecyclerView that removes its adapter when it leaves the window, so a later attach starts with
 * no adapter.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CR_RecyclerView extends RecyclerView {

    public CR_RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check avoids calling setAdapter when no adapter is set.
        if (getAdapter() != null) {
            setAdapter(null);
        }
    }

}
