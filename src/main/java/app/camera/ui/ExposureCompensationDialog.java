/*
 * Small dialog with plus and minus buttons that step one camera property, anchored near the bottom
 * of the screen. onCreateView titles it with the property name and gives each button an
 * ExposureStepClickListener with direction 0 or 1. onCreateDialog removes the title bar and lets
 * taps outside close it.
 */
package app.camera.ui;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import icons.ArgUtils;
import logging.DebugLog;

public class ExposureCompensationDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Direction 0 steps up. The minus button passes the literal 1, and the listener treats any
     * non-zero direction as a step down.
     */
    public static final int DIRECTION_INCREMENT = 0;
    /**
     * Set by the caller before showing. It is a plain field and is not saved with the instance
     * state.
     */
    public CRProperty property;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.exposure_compensation_dialog, container, false);

        // A recreated dialog has no property, so it closes itself rather than showing without a
        // target.
        if (savedInstanceState != null) {
            dismiss();
            return view;
        }

        // UI set up
        TextView title = view.findViewById(R.id.exposureDialogTitle);
        ImageButton positive = view.findViewById(R.id.positive_step);
        ImageButton negative = view.findViewById(R.id.negative_step);

        CRProperty property = this.property;

        if (property != null) {
            title.setText(property.name);
        }
        positive.setImageBitmap(ArgUtils.drawIncrementIcon(new PointF(50, 50)));
        negative.setImageBitmap(ArgUtils.drawDecrementIcon(new PointF(50, 50)));

        positive.setOnClickListener(new ExposureStepClickListener(this, DIRECTION_INCREMENT));
        negative.setOnClickListener(new ExposureStepClickListener(this, 1));

        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        // Must run before the dialog's content is set, which happens after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();

        if (window == null) {
            DebugLog.logMissing();
            return dialog;
        }

        // Anchor the dialog near the bottom of the screen
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // A fraction of the screen height, so the window sits 20% up from the bottom edge.
        params.verticalMargin = 0.2f;
        window.setAttributes((WindowManager.LayoutParams) params);

        return dialog;
    }
}
