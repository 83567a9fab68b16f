/*
 * Handles a confirmation dialog's button press, with the work fixed at construction by the action
 * value. Action 1 empties the shared rating list, saves it and refreshes the list; actions 0 and 2
 * do nothing; any other value starts a background DeleteImagesTask with progress text.
 */
package app.ratings;

import android.content.DialogInterface;

import app.camera.tasks.DeleteImagesTask;

import com.jalvebex.jalvebex2.ratings.RatingsListFragment;

public final class ClearRatingsListener implements DialogInterface.OnClickListener
{
	public final RatingsListFragment listFragment;
	public final int action;
	
	public ClearRatingsListener(RatingsListFragment listFragment, int action)
	{
		super();
		this.action = action;
		this.listFragment = listFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (action)
		{
		case 0:
			break;
		case 1:
			// The list is cleared under the store lock so other store methods never walk a
			// half-cleared list; save takes the lock itself afterwards.
			synchronized (RatingStore.instance.lock)
			{
				RatingStore.instance.ratings.clear();
			}
			RatingStore.instance.save();

			// The fragment now holds the store's own list object, so later store changes show
			// after the next adapter notify.
			this.listFragment.ratings = RatingStore.instance.ratings;
			this.listFragment.adapter.notifyDataSetChanged();
			break;
		case 2:
			break;
		default:
			DeleteImagesTask task = new DeleteImagesTask(9, this);
			task.text = "Clearing ratings...";
			task.execute(new Void[0]);
			break;
		}
	}
}
