/*
 * Dialog button handler whose behaviour is fixed by the action code given at construction. Action
 * 0 restarts HDR capture on the owning fragment with its drive-mode flag set, and action 1 does
 * nothing. Any other action first asks the camera library to mitigate double shooting and restarts
 * capture only when that call answers OK.
 */
package app.camera.ui;

import android.content.DialogInterface;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.tasks.CameraUtils;

public final class ActionClickListener
  implements DialogInterface.OnClickListener
{
  private final int action;
  private final HdrFragment owner;
  
  public ActionClickListener(HdrFragment owner, int action)
  {
    this.action = action;
    this.owner = owner;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    short result2;
    switch (action) {
      case 0:
        // The flag is set before startHdrCapture so that the call already sees it.
        owner.ignoreDriveMode = true;
        owner.startHdrCapture();
        break;
      case 1:
        // Action 1 starts no capture and touches no state.
        break;
      default:
        // Reached for every action other than 0 and 1, for example 2.
        result2 = PtpLibrary.INSTANCE.PtpGenericInterface_MitigateDoubleShoot();
        if(result2 == PtpLibrary.PTP_Response_OK)
        {
          owner.ignoreDriveMode = true;
          owner.startHdrCapture();
        } else {
          String message = "Failed to mitigate double shoot.";
          // On failure no capture starts, and the library's response code is shown with the
          // message.
          CameraUtils.showError(message, result2);
        }

    }
  }
}
