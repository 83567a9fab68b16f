/*
 * Forwards a click on a MessageDialogFragment button. The dialog is dismissed first, then the
 * click goes to its positive listener (which 0) or its help listener (any other value).
 */
package app.camera.ui;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener
{
	public final int which;
	public final MessageDialogFragment dialog;

	public DialogButtonClickListener(MessageDialogFragment paramMessageDialogFragment, int paramInt)
	{
		this.which = paramInt;
		this.dialog = paramMessageDialogFragment;
	}

	public final void onClick(View paramView)
	{
		MessageDialogFragment localMessageDialogFragment;
		switch (this.which)
		{
		// MessageDialogFragment passes 1 for the help button, and it attaches this listener only
		// when helpListener is set.
		default:
			localMessageDialogFragment = this.dialog;
			localMessageDialogFragment.dismiss();
			localMessageDialogFragment.helpListener.onClick(paramView);
			break;
		case 0:
			localMessageDialogFragment = this.dialog;
			localMessageDialogFragment.dismiss();
			localMessageDialogFragment.positiveListener.onClick(paramView);
		}
	}
}
