/*
 * Reads focus state from the PTP library once, in the constructor. autoFocus is true when
 * IsFocusAuto returns a positive value, unless IsNikon returns 0 and FocusMode returns 1.
 * focusChangeSupported is true when SupportsFocusChange returns a positive value.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

public final class FocusStatus {

  public boolean autoFocus;

  public final boolean focusChangeSupported;

  public FocusStatus() {
    autoFocus = false;
    if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFocusAuto() > 0)
    {
      autoFocus = true;

      // On non-Nikon cameras, focus mode 1 is not treated as auto focus.
      if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() == 0) {
          if (PtpLibrary.INSTANCE.PtpGenericInterface_FocusMode() == 1) {
            autoFocus = false;
          }
      }
    }

    focusChangeSupported = (PtpLibrary.INSTANCE.PtpGenericInterface_SupportsFocusChange() > 0);
  }

}
