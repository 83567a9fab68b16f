/*
 * Bottom-anchored dialog that shows one CRProperty as a switch, which is on when the property's
 * value is above 0. The caller sets property before showing the dialog. Switch changes go to
 * HdrSwitchListener mode 3, and while resumed the dialog listens on the default EventBus so camera
 * updates flip the switch.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.camera.PtpValueWrapperU;
import logging.DebugLog;
import toggles.HdrSwitchListener;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PropertyToggleFragment extends DialogFragment {

    public Switch toggle;

    public CRProperty property;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_property_toggle, container, false);
        // A restored instance dismisses itself at once, since property is a plain field and comes
        // back null after recreation.
        if (savedInstanceState != null) {
            dismiss();
            return rootView;
        }
        this.toggle = rootView.findViewById(2131296890);
        TextView nameLabel = rootView.findViewById(2131296891);
        CRProperty property = this.property;
        if (property != null) {
            nameLabel.setText(property.name);
            this.toggle.setChecked(property.value > 0);
        }
        // The listener is attached after setChecked, so setting the initial state does not fire
        // it.
        toggle.setOnCheckedChangeListener(new HdrSwitchListener(3, this));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so events arrive only while the dialog is in front and
        // it is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window == null) {
            DebugLog.logWarning();
            return dialog;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // verticalMargin is a fraction of the available height, lifting the dialog 20% above the
        // bottom edge.
        layoutParams.verticalMargin = 0.2f;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PtpValueWrapperU wrapper) {
        // Any PtpValueWrapperU event updates the switch; its property is not compared with
        // this.property.
        CRProperty property = (CRProperty) wrapper.value;
        // A recreated dialog that is being dismissed never bound its views.
        if (this.toggle == null) {
            return;
        }
        this.toggle.setChecked(property.value > 0);
    }
}
