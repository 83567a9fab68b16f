/*
 * Handles a tap on one listed camera property value: it sends that value to the camera through
 * CameraUtils.setPropertyAsync, may then open one follow-up dialog, and finally dismisses the
 * owning PropertyValueAdapter's listener. The value comes from the target, while the property,
 * fragment and listener come from the owner. The vendor checks on PtpLibrary.INSTANCE decide which
 * other property is read. The value is sent before any dialog is built.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.camera.tasks.CameraUtils;
import app.camera.ui.MaxContinuousShotsDialogFragment;
import app.camera.ui.PropertyValueAdapter;
import app.camera.ui.ShutterSpeedDialogFragment;
import logging.DebugLog;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.PropertyValueName;

/**
 * Expects a PropertyValueAdapter owner and a PropertyValueName target.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Stored but not consulted: onClick has only a default branch, so every mode value runs the
     * same code.
     */
    public final int mode;
    public final Object owner;
    public final Object target;

    public ClickHandler(Object owner, int mode, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    public void onClick(View view) {
        int mode = this.mode;
        Object owner = this.owner;
        Object target = this.target;
        switch (mode) {
            // Cases 0 and 1 were library click handlers (ActionBarContextView close button,
            // ToolbarWidgetWrapper home item); the library runs its own.
            default:
                // A target of another type throws ClassCastException here, before anything is sent
                // to the camera.
                PropertyValueName propertyValueName = (PropertyValueName) target;
                PtpLibrary instance = PtpLibrary.INSTANCE;
                // On Nikon, value 65535 of the ISO property means Auto ISO, which is set through property 53332
                if (propertyValueName.value != 65535 || instance.PtpGenericInterface_IsNikon() <= 0 || ((PropertyValueAdapter) owner).property.propertyCode != instance.PtpGetIsoPropertyCode()) {
                    CRProperty cRProperty = ((PropertyValueAdapter) owner).property;
                    CameraUtils.setPropertyAsync(cRProperty.name, cRProperty.propertyCode, propertyValueName.value, true);
                } else {
                    CRProperty readProperty = CRProperty.readProperty(53332);
                    // Without the Auto ISO property the error is reported, and the early return
                    // also skips the follow-up dialogs and the final dismiss call.
                    if (readProperty == null) {
                        CameraUtils.showError("Failed to set Auto ISO", (short) 0);
                        return;
                    }
                    // Writes 1 to the Auto ISO property instead of sending 65535 to the ISO
                    // property.
                    CameraUtils.setPropertyAsync(readProperty.name, readProperty.propertyCode, 1, true);
                }
                // This test uses the value just sent. A positive result opens a slider for a
                // vendor-specific property, chosen by the first vendor check that passes, in the
                // order Canon, Nikon, Sony.
                if (instance.PtpGenericInterface_IsAdjustableWBTemperature(((PropertyValueAdapter) owner).property.propertyCode, propertyValueName.value) > 0) {
                    ShutterSpeedDialogFragment shutterSpeedDialogFragment = new ShutterSpeedDialogFragment();
                    CRProperty cRProperty2 = null;
                    if (instance.PtpGenericInterface_IsCanon() > 0) {
                        cRProperty2 = CRProperty.readProperty(53514);
                    } else if (instance.PtpGenericInterface_IsNikon() > 0) {
                        cRProperty2 = CRProperty.readProperty(53278);
                    } else if (instance.PtpGenericInterface_IsSony() > 0) {
                        cRProperty2 = CRProperty.readProperty(53775);
                    }
                    // An unrecognised vendor, or a property that reads as null, leaves cRProperty2
                    // null. No dialog is shown, but the dismissal below still runs.
                    if (cRProperty2 != null) {
                        FragmentManager fragmentManager = ((PropertyValueAdapter) owner).fragment.getParentFragmentManager();
                        DebugLog.log();
                        int i = cRProperty2.propertyCode;
                        // This check repeats the codes read above, so a property returned under
                        // another code is logged as a failure instead of being handed to the
                        // dialog.
                        if (i == 53278 || i == 53514 || i == 53775) {
                            shutterSpeedDialogFragment.property = cRProperty2;
                            shutterSpeedDialogFragment.show(fragmentManager, "WhiteBalanceTempSlider");
                        } else {
                            DebugLog.logFailure();
                        }
                    }
                } else if (instance.PtpGenericInterface_IsNikon() > 0 && (((PropertyValueAdapter) owner).property.propertyCode == 20499 || ((PropertyValueAdapter) owner).property.propertyCode == 53665)) {
                    if (instance.PtpGenericInterface_IsDriveModeContinuous(propertyValueName.value) > 0) {
                        CRProperty readProperty2 = CRProperty.readProperty(20504);
                        MaxContinuousShotsDialogFragment maxContinuousShotsDialogFragment = new MaxContinuousShotsDialogFragment();
                        FragmentManager fragmentManager2 = ((PropertyValueAdapter) owner).fragment.getParentFragmentManager();
                        DebugLog.log();
                        // If the property is missing or has another code, the code only logs, and
                        // the dialog created above is never shown.
                        if (readProperty2 == null || readProperty2.propertyCode != 20504) {
                            DebugLog.log();
                        } else {
                            maxContinuousShotsDialogFragment.property = readProperty2;
                            maxContinuousShotsDialogFragment.show(fragmentManager2, "NumberPickerDialog");
                        }
                    }
                }
                ((PropertyValueAdapter) owner).listener.dismiss();
                return;
        }
    }
}
