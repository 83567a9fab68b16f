/*
 * Builds an AlertDialog from a custom layout with a title, an optional message and up to two
 * buttons. newInstance stores the title, the message and the type's ordinal in the arguments, and
 * puts the listeners on the instance. onCreateDialog reads the arguments back, colours the title
 * by type, and shows each button only when its listener is set, routing clicks through
 * DialogButtonClickListener.
 */
package app.camera.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;

import app.camera.tasks.NoOpClickListener;
import solver.EnumOrdinals;

public class MessageDialogFragment extends androidx.fragment.app.DialogFragment
{
	/**
	 * These are kept in fields rather than in the arguments, so an instance re-created by the
	 * framework starts with both set to null.
	 */
	public View.OnClickListener positiveListener;
	public View.OnClickListener helpListener;

	public static MessageDialogFragment newInstance(int paramInt, String paramString1, String paramString2, NoOpClickListener paramOnClickListener)
	{
		MessageDialogFragment localMessageDialogFragment = new MessageDialogFragment();
		localMessageDialogFragment.positiveListener = paramOnClickListener;
		// newInstance always leaves this null, so its dialogs show no help button unless the field
		// is set afterwards.
		localMessageDialogFragment.helpListener = null;
		Bundle localBundle = new Bundle();
		localBundle.putString("title", paramString1);
		localBundle.putString("message", paramString2);
		localBundle.putInt("messageType", EnumOrdinals.ordinal(paramInt));
		localMessageDialogFragment.setArguments(localBundle);
		localMessageDialogFragment.setCancelable(true);
		return localMessageDialogFragment;
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle paramBundle)
	{
		AlertDialog.Builder localBuilder;
		TextView localTextView1;
		// A dialog restored from saved state is dismissed, but the build below still runs so that
		// a Dialog is returned.
		if (paramBundle != null)
			dismiss();
		localBuilder = new AlertDialog.Builder(getActivity());
		View localView = getActivity().getLayoutInflater().inflate(2131492916, null);
		String str = getArguments().getString("title");
		String message = getArguments().getString("message");
		int type = getArguments().getInt("messageType");
		int[] arrayOfInt = EnumOrdinals.values(3);
		int i = arrayOfInt.length;
		int j = 0;
		int k = 0;
		// Reverses the mapping done in newInstance by finding the value in EnumOrdinals.values(3)
		// whose ordinal matches the stored one. With no match, k stays 0.
		for (; j < i; j++)
		{
			int m = arrayOfInt[j];
			if (EnumOrdinals.ordinal(m) == type)
			{
				k = m;
				break;
			}
		}
		TextView localTextView3 = (TextView) localView.findViewById(2131296453);
		// Title colour depends on the message type
		int color;
		// Types 2 and 3 each get their own colour, and every other value, including an unmatched
		// 0, gets the default colour.
		if (k != 2)
		{
			if (k != 3)
			{
				color = -13795023;
			} else {
				color = -769226;
			}
		}
		else
		{
			color = -26624;
		}
		localTextView3.setBackgroundColor(color);
		localTextView3.setTextColor(-1);
		localTextView3.setText(str);
		localTextView1 = (TextView) localView.findViewById(2131296451);
		if (TextUtils.isEmpty(message))
		{
			localTextView1.setVisibility(8);
		}
		else
		{
			localTextView1.setText(message);
		} 
		
		 if (positiveListener != null)
		 {
			 // k is reused as a view id, because the type is not needed once the colour has been
			 // chosen.
			 k = 2131296452;
			 Button localButton1 = (Button) localView.findViewById(k);
			 DialogButtonClickListener button = new DialogButtonClickListener(this, 0);
			 localButton1.setOnClickListener(button);
			 localButton1.setVisibility(0);
		 }
		
		 if (helpListener != null)
		 {
			 Button localButton2 = (Button) localView.findViewById(2131296450);
			 DialogButtonClickListener button = new DialogButtonClickListener(this, 1);
			 localButton2.setOnClickListener(button);
			 localButton2.setVisibility(0);
			 localButton2.setText("Help");
		 }
		 localBuilder.setView(localView);
		 
		 // Without buttons the dialog closes itself after three seconds
		 if ((this.positiveListener == null) && (this.helpListener == null))
		 {
			 // The message takes the title's colour, since the title is hidden.
			 localTextView1.setBackgroundColor(color);
			 localTextView3.setVisibility(8);
			 Timer localTimer = new Timer();
			 MessageTimerTask localMessageTimerTask = new MessageTimerTask(1, this);
			 localTimer.schedule(localMessageTimerTask, 3000L);
		 }
		 
		 return localBuilder.create();
	}
}
