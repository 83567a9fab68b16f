/*
 * Dialog that lists one camera property's values in a grid, anchored near the bottom of the
 * screen. The caller sets property before showing. onCreateView binds a PropertyValueAdapter to
 * the property, with this fragment as both its fragment and its listener. It then sizes the column
 * count from the screen and titles the dialog. onCreateDialog removes the title bar and lets taps
 * outside close it.
 */
package app.camera.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public class ValueGridDialogFragment extends androidx.fragment.app.DialogFragment {

    public CRProperty property;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_format_dialog, container, false);

        // A recreated instance has lost property, so the dialog closes itself.
        if (savedInstanceState != null) {
            dismiss();
            return view;
        }

        GridView grid = view.findViewById(R.id.gridview);
        TextView label = view.findViewById(R.id.dialogTitle);

        if (this.property != null) {

            CRProperty property = this.property;
            PropertyValueAdapter adapter = new PropertyValueAdapter();
            adapter.property = property;
            adapter.fragment = this;
            adapter.listener = this;
            // Clears any child views the grid already holds before the new adapter is set.
            grid.removeAllViewsInLayout();

            // Example: a minimum dimension of 400 gives 360, which is 5 columns at 62 or 3 at 110
            // after truncation. Below 340 the floor of 300 applies, which still gives 4 or 2
            // columns.
            float minWidth = CameraUtils.getScreenMinDimension() - 40;
            minWidth = Math.max(minWidth, 300);
            // The listed property codes get the wider cell of 110; all other properties use 62.
            float target = this.property.propertyCode == 0xd120 || this.property.propertyCode == 0x5004 || this.property.propertyCode == 0x5004 ? 110 : 62;
            grid.setNumColumns((int) (minWidth / target));
            grid.setAdapter(adapter);
            label.setText(this.property.name);
        }

        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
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
