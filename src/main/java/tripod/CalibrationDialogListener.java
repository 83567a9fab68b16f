/*
 * Handles the two steps of a tripod rotation calibration. With type 0 it opens a dialog holding a
 * joystick view that reports to the fragment, and it records ThemeUtils.endTime as the starting
 * reading. The dialog's Finish button carries a type 1 listener. Any other type finishes the
 * calibration: the change in endTime since the start is divided by 90, the rotation the user is
 * asked to make, to give a per-degree value.
 */
package tripod;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;

import com.jalvebex.jalvebex2.tabs.JoyStickView;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import app.drawing.ThemeUtils;

public final class CalibrationDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final TripodTabFragment fragment;

    public CalibrationDialogListener(TripodTabFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0: {
                TripodTabFragment fragment = this.fragment;

                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle("Calibration");
                    builder.setMessage("Using the joystick control, rotate the tripod head 90 degrees and then press the 'Finish' button.");
                    JoyStickView view = new JoyStickView(fragment.getContext());
                    view.thread = new Thread(view);
                    view.delayMs = 100L;
                    view.knobX = 0;
                    view.knobY = 0;
                    view.centerX = 0.0F;
                    view.centerY = 0.0F;
                    view.angle = 0;
                    view.padding = 10;
                    view.initPaints();
                    view.listener = fragment;
                    view.delayMs = 100L;
                    builder.setView(view);
                    // The start reading is taken before the dialog is shown and the joystick is
                    // moved, because Finish measures from it.
                    fragment.calibrationRightTime = ThemeUtils.endTime;
                    builder.setPositiveButton("Finish", new CalibrationDialogListener(fragment, 1));
                    // Cancel has no listener, so it only closes the dialog and leaves the
                    // calibration fields as they were.
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                }
            }
            break;

            default: {
                TripodTabFragment fragment = this.fragment;
                // Example: a start of 1000 and an end of 5500 give 4500 / 90 = 50. The absolute
                // value makes the result the same whichever way the reading moved.
                fragment.calibrationTime = Math.abs(ThemeUtils.endTime - fragment.calibrationRightTime) / 90.0f;
                fragment.calibrationSpeed = 512;
                fragment.calibrationTimestamp = System.currentTimeMillis();
            }
            break;
        }
    }
}
