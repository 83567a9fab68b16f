/*
 * Computes red, green and blue 256-bin histograms of a bitmap with the RenderScript histogram
 * intrinsic, rescales them to 0..255, smooths them and gives each to its own HistogramGraphView.
 * onCreateView binds the three graphs, gives each a fill and a stroke paint, and creates the
 * RenderScript context once. updateHistograms is static and takes the fragment, so it depends on
 * onCreateView having run for both the context and the graphs.
 */
package com.jalvebex.jalvebex2.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicHistogram;
import android.renderscript.Type;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;

import logging.DebugLog;



import app.camera.ui.ColorPaint;

public class HistogramFragment extends Fragment {
    /**
     * Created only when null and kept through recreation because the instance is retained.
     */
    public RenderScript renderScript;
    public HistogramGraphView redGraph;
    public HistogramGraphView greenGraph;
    public HistogramGraphView blueGraph;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_histogram, container, false);
        this.redGraph = view.findViewById(R.id.histogram_graph_red);
        this.greenGraph = view.findViewById(R.id.histogram_graph_green);
        this.blueGraph = view.findViewById(R.id.histogram_graph_blue);
        // One unit of CRApplication.density, used as the width for the fill paints.
        float strokeWidth = 1.0F * CRApplication.density;
        ColorPaint redFillpaint = new ColorPaint(strokeWidth, 0);
        ColorPaint redStrokePaint = new ColorPaint(0);
        redGraph.setPaints(redFillpaint, redStrokePaint);
        ColorPaint greenFillPaint = new ColorPaint(strokeWidth, 1);
        ColorPaint greenStrokePaint = new ColorPaint(1);
        this.greenGraph.setPaints(greenFillPaint, greenStrokePaint);
        ColorPaint blueFillPaint = new ColorPaint(strokeWidth, 2);
        ColorPaint blueStrokePaint = new ColorPaint(2);
        this.blueGraph.setPaints(blueFillPaint, blueStrokePaint);
        if (this.renderScript == null) {
            this.renderScript = RenderScript.create(view.getContext());
        }
        this.setRetainInstance(true);
        return view;
    }

    /**
     * A null bitmap returns at once and leaves the current curves unchanged.
     */
    public static void updateHistograms(HistogramFragment fragment, Bitmap bitmap) {
        if (bitmap == null) return;
        DebugLog.trace();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Type.Builder typeBuilder = new Type.Builder(fragment.renderScript, Element.RGBA_8888(fragment.renderScript)).setX(bitmapWidth).setY(bitmapHeight);
        Allocation allocationSp = Allocation.createFromBitmap(fragment.renderScript, bitmap);
        Allocation allocationSp1 = Allocation.createTyped(fragment.renderScript, allocationSp.getType());
        Type.Builder builder = new Type.Builder(fragment.renderScript, Element.U32_4(fragment.renderScript));
        builder.setX(256);
        // 256 bins of four 32-bit counters, which fill 1024 ints laid out as R,G,B,A per bin.
        Allocation allocationSp2 = Allocation.createTyped(fragment.renderScript, builder.create());
        int[] rgbaFrequencies = new int[1024];
        RenderScript rs = fragment.renderScript;
        ScriptIntrinsicHistogram histogram = ScriptIntrinsicHistogram.create(rs, Element.U8_4(rs));
        histogram.setOutput(allocationSp2);
        // The intrinsic counts every pixel of the bitmap allocation into the output allocation.
        histogram.forEach(allocationSp);
        // The counts are copied out before the allocations are destroyed, so the int array stays
        // usable afterwards.
        allocationSp2.copyTo(rgbaFrequencies);
        histogram.destroy();
        allocationSp.destroy();
        allocationSp1.destroy();
        allocationSp2.destroy();
        int maxRed = 0;
        int maxGreen = 0;
        int maxBlue = 0;

        // Steps of four walk one bin at a time, and the alpha counter at index+3 is ignored.
        for (int index = 0; index < 1024; index += 4) {
            int redFrequency = rgbaFrequencies[index];
            if (redFrequency > maxRed) {
                maxRed = redFrequency;
            }

            int greenFrequency = rgbaFrequencies[index + 1];
            if (greenFrequency > maxGreen) {
                maxGreen = greenFrequency;
            }

            int blueFrequency = rgbaFrequencies[index + 2];
            if (blueFrequency > maxBlue) {
                maxBlue = blueFrequency;
            }
        }

        // Peaks are capped at a thirtieth of the pixel count before scaling to 0..255
        float frequencyLimit = (float)(bitmapWidth * bitmapHeight) / 30.0F;
        // Example: a 300×200 bitmap has 60000 pixels, so the cap is 2000, and a red peak of 5000
        // counts as 2000.
        int maxLimitedRed = maxRed > frequencyLimit ? Math.round(frequencyLimit) : maxRed;
        int maxLimitedGreen = maxGreen > frequencyLimit ? Math.round(frequencyLimit) : maxGreen;
        int maxLimitedBlue = (double)maxBlue > frequencyLimit ? Math.round(frequencyLimit) : maxBlue;
        int maxFrequency = Math.max(Math.max(maxLimitedRed, maxLimitedGreen), maxLimitedBlue);
        // With a limited peak of 2000 the scale is about 7.84, so a bin of 1000 maps to 127, and
        // bins above the cap are clamped to 255.
        float scale = (float)maxFrequency / 255.0F;
        short[] redHist = new short[256];
        short[] greenHist = new short[256];
        short[] blueHist = new short[256];

        for (int index = 0, bin = 0; index < 1024; index += 4, ++bin) {
            redHist[bin] = (short)Math.min((int)((float)rgbaFrequencies[index] / scale), 255);
            greenHist[bin] = (short)Math.min((int)((float)rgbaFrequencies[index + 1] / scale), 255);
            blueHist[bin] = (short)Math.min((int)((float)rgbaFrequencies[index + 2] / scale), 255);
        }

        // Smooth each curve in place with a three-bin average
        for (int i = 1; i < 255; ++i) {
            // Because smoothing is in place, bin i reads the already smoothed bin i-1, while bins
            // 0 and 255 stay untouched: red values 0,30,0 turn the middle into 10, and the next
            // bin then averages 10, 0 and its right neighbour.
            int previous = i - 1;
            redHist[i] = (short)((redHist[previous] + redHist[i] + redHist[i + 1]) / 3);
            greenHist[i] = (short)((greenHist[previous] + greenHist[i] + greenHist[i + 1]) / 3);
            blueHist[i] = (short)((blueHist[previous] + blueHist[i] + blueHist[i + 1]) / 3);
        }

        // Each graph redraws through postInvalidate, so this method does not have to run on the UI
        // thread.
        fragment.redGraph.setHistogramData(redHist);
        fragment.greenGraph.setHistogramData(greenHist);
        fragment.blueGraph.setHistogramData(blueHist);
        DebugLog.trace();
    }
}
