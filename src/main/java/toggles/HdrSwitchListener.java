package toggles;

import android.widget.CompoundButton;

import app.camera.tasks.CameraUtils;
import app.camera.ui.PropertyToggleFragment;
import app.camera.ui.TimerFragment;

import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

/**
 * Checked-change listeners of several switches in one class; the id picks the behaviour and target
 * is the fragment that owns the switch.
 */
public final class HdrSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int id;
    public final Object target;

    public HdrSwitchListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.id) {
            case 3: {
                // The property toggle dialog: on sets the property to 1, off sets it to 0. The
                // camera's answer comes back as a property update that the dialog follows.
                PropertyToggleFragment fragment = (PropertyToggleFragment) this.target;
                CRProperty property = fragment.property;
                if (property != null) {
                    CameraUtils.setPropertyAsync(property.name, property.propertyCode, isChecked ? 1 : 0, true);
                }
                return;
            }
            case 4: {
                // The timer tab's HDR switch: the duration estimate and the status banner both
                // depend on it.
                TimerFragment timerFragment = (TimerFragment) this.target;
                timerFragment.updateTotalDuration();
                timerFragment.refreshControls();
                return;
            }
            default:
                return;
        }
    }
}
