/*
 * Holds exposure-compensation settings in public fields, pushes them into an
 * ExposureCompensationView and lays out thin white markers for chosen stop values on a strip below
 * it. Callers set the fields and then call updateView; onCreateView must have run first because
 * both updateView and rebuildMarkers use the views it binds. onResume paints the two nudge-arrow
 * bitmaps and rebuilds the markers. Every marker added is tracked in markerViews, so each rebuild
 * can remove the previous set before drawing a new one.
 */
package com.jalvebex.jalvebex2.gui;

import icons.ArgUtils;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.R;

public class ExposureCompensationFragment extends Fragment {
    /**
     * Divisions per stop, used as a divisor: 3 gives third-stop steps of 1/3, and zero would make
     * the step infinite.
     */
    public int spacing;
    public float centerExposure;
    public float minStop;
    public float maxStop;
    /**
     * The two offsets widen the limits passed to the view, for example minStop -2 with an offset
     * of -1 gives a left limit of -3.
     */
    public float minStopOffset;
    public float maxStopOffset;
    /**
     * Holds boxed Float stop values, and rebuildMarkers casts each element to Float.
     */
    public final java.util.ArrayList exposureStops = new java.util.ArrayList();

    public ExposureCompensationView exposureView;
    public PropertyButton propertyButton;
    public android.widget.RelativeLayout markerContainer;
    /**
     * Markers currently attached to markerContainer, kept so the next rebuild can detach exactly
     * those.
     */
    public final java.util.ArrayList markerViews = new java.util.ArrayList();
    public android.widget.ImageView rightArrow;
    public android.widget.ImageView leftArrow;

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_exposure_comp, container, false);
        exposureView = view.findViewById(R.id.sub_exp_progress);
        propertyButton = view.findViewById(R.id.sub_exp_prop_button);
        markerContainer = view.findViewById(R.id.sub_exp_exposure_stop_marks);
        rightArrow = view.findViewById(R.id.sub_exp_right_nudge_arrow);
        leftArrow = view.findViewById(R.id.sub_exp_left_nudge_arrow);
        return view;
    }

    public final void updateView() {
        exposureView.setCenterExposure(centerExposure);
        exposureView.setSpacing(spacing);
        // The left and right limits always include the offsets, whether or not any stops are
        // listed.
        exposureView.setMaxLeftStop(minStop + minStopOffset);
        exposureView.setMaxRightStop(maxStop + maxStopOffset);
        // Only when stops are listed does the compensation range include the offsets; with an
        // empty list it falls back to the bare min and max.
        if (exposureStops.size() > 0) {
            exposureView.setMaxExposureComp(maxStop + maxStopOffset);
            exposureView.setMinExposureComp(minStop + minStopOffset);
        } else {
            exposureView.setMaxExposureComp(maxStop);
            exposureView.setMinExposureComp(minStop);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        rightArrow.setImageBitmap(ArgUtils.createRightArrowBitmap(new PointF(30.0f, 30.0f), true));
        leftArrow.setImageBitmap(ArgUtils.createLeftArrowBitmap(new PointF(30.0f, 30.0f), true));
        rebuildMarkers();
    }

    public final void rebuildMarkers() {
        Object object;
        // Width is zero before layout, so returning here leaves any earlier markers in place and
        // places nothing.
        if (markerContainer.getWidth() == 0) {
            return;
        }

        // Old markers are detached first so that repeated rebuilds never stack duplicates.
        for (java.util.Iterator iterator = markerViews.iterator(); iterator.hasNext();) {
            object = iterator.next();
            View view = (View) object;
            markerContainer.removeView(view);
        }
        markerViews.clear();
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        // For example, spacing 3 gives a step of 1/3.
        float stopSpacing = 1.0f / spacing;
        java.util.Iterator view = exposureStops.iterator();
        while (view.hasNext()) {
            float stop = (Float) view.next();
            // The container spans six stops, from -3 to +3
            float xCoord = (stop - stop / 3.0F * stopSpacing / 2.0F + 3.0F) * (markerContainer.getWidth() / 6.0F);
            // Worked example for the position above: stop 1, spacing 3 and width 600 give (1 - 1/3
            // × 1/3 / 2 + 3) × 100 ≈ 394.4 px.
            android.view.View marker = null;
            // A stop within 2 px of either edge gets an arrow instead of a marker, and since each
            // stop resets both arrows, the last stop in the list decides which arrow stays
            // visible.
            if (xCoord < 2.0F) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else if (xCoord > markerContainer.getWidth() - 2.0F) {
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                marker = new View(this.getContext());
                // Markers are 8 px wide and span the container's height, and the margin of xCoord
                // minus 4 centres them, so 394.4 gives a left margin of 390.
                android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(8, markerContainer.getHeight());
                layoutParams.setMargins(Math.round(xCoord - 4.0f), 0, 0, 0);
                marker.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
                marker.setBackgroundColor(Color.WHITE);
            }
            // Only stops that fell inside the strip produced a view, so only those are attached
            // and tracked.
            if (marker != null) {
                this.markerContainer.addView(marker);
                this.markerViews.add(marker);
            }
        }
    }

}
