/*
 * Dialog for choosing a continuous-shot count between 1 and the camera's reported maximum,
 * starting at the current value of property 20504. One button only dismisses the dialog. The other
 * sends the chosen value with CameraUtils.setPropertyAsync and then dismisses.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import app.camera.tasks.CameraUtils;

public class MaxContinuousShotsDialogFragment extends androidx.fragment.app.DialogFragment
	implements View.OnClickListener
{
	public NumberPicker picker;
	public CRProperty property;

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		View localView = paramLayoutInflater.inflate(2131493000, paramViewGroup, false);
		this.picker = ((NumberPicker)localView.findViewById(2131296783));
		localView.findViewById(2131296782).setOnClickListener(this);
		localView.findViewById(2131296784).setOnClickListener(this);
		this.property = CRProperty.readProperty(20504);
		// If the property can't be read, the picker keeps its defaults, and the send button later
		// sends nothing.
		if (this.property != null)
		{
			this.picker.setMinValue(1);
			int i = PtpLibrary.INSTANCE.PtpNikonInterface_GetMaxContinuousShots();
			// The maximum arrives as a signed byte
			if (i < 0)
				i += 256;
			// For example, a returned -6 becomes 250, so maximums above 127 are kept.
			this.picker.setMaxValue(i);
			this.picker.setValue(this.property.value);
		}
		return localView;
	}

	public final void onClick(View paramView)
	{
		if (paramView.getId() == 2131296782)
			dismiss();
		else if (paramView.getId() == 2131296784)
		{
			if (this.property != null)
				CameraUtils.setPropertyAsync(this.property.name, this.property.propertyCode, this.picker.getValue(), true);
			dismiss();
		}
	}
}
