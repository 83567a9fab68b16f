/*
 * Shows a bottom-anchored dialog with two grids of image formats, RAW and JPG, each backed by its
 * own ImageFormatAdapter built from the same property. property must be assigned before the view
 * is created, because both adapters read it in their constructors. The static jpgFormat and
 * rawFormat fields are shared with the adapters, which overwrite them with the camera's current
 * formats while being built.
 */
package app.camera.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import app.camera.tasks.CameraUtils;
import logging.DebugLog;

public class ImageFormatDialogFragment extends DialogFragment {

  public static int jpgFormat = -1;
  public static int rawFormat = -1;

  public CRProperty property;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    final View rootView = inflater.inflate(R.layout.fragment_image_format, container, false);
    // A restored dialog is closed through dismiss() instead of being rebuilt. The grids are filled
    // only on a fresh create.
    if (savedInstanceState != null) {
      this.dismiss();
    } else {

      // Column count is max(min screen dimension - 40, 300) / 90, truncated. For example, 1080
      // gives 1040 / 90 = 11 columns and 200 gives 300 / 90 = 3. The divisor matches the 90-pixel
      // thumbnails.
      final GridView jgridView = (GridView) rootView.findViewById(R.id.raw_format_grid_view);
      final TextView txtView = (TextView) rootView.findViewById(R.id.raw_format_label);
      final ImageFormatAdapter rawFormatAdapter = new ImageFormatAdapter(this,
          this.property, true);
      jgridView.removeAllViewsInLayout();
      final float dialogWidth = Math.max(CameraUtils.getScreenMinDimension() - 40, 300);
      final int nCols = (int) (dialogWidth / 90);
      jgridView.setNumColumns(nCols);
      jgridView.setAdapter(rawFormatAdapter);
      txtView.setText("Image Format - RAW");

      final GridView jpgView = (GridView) rootView.findViewById(R.id.jgp_format_grid_view);
      final TextView jpgLabel = (TextView) rootView.findViewById(R.id.jgp_format_label);

      final ImageFormatAdapter jpgFormatAdapter = new ImageFormatAdapter(this,
          this.property, false);
      jpgView.removeAllViewsInLayout();
      jpgView.setNumColumns(nCols);
      jpgView.setAdapter(jpgFormatAdapter);
      jpgLabel.setText("JPG");

      // The fragment instance is retained across configuration changes. A restored state still
      // takes the dismiss path above.
      setRetainInstance(true);
    }
    return rootView;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog d = super.onCreateDialog(savedInstanceState);
    d.setCanceledOnTouchOutside(true);
    // The no-title feature is requested on the dialog returned by the superclass, before any
    // content is set.
    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    final Window window = d.getWindow();
    if (window == null) {
      DebugLog.logFailure();
    } else {
      final WindowManager.LayoutParams params = window.getAttributes();
      // 80 is Gravity.BOTTOM, so the dialog sits at the bottom. verticalMargin of 0.2 lifts it by
      // a fifth of the available height.
      params.gravity = 80;
      params.verticalMargin = 0.2f;
      window.setAttributes(params);
    }
    return d;
  }
}
