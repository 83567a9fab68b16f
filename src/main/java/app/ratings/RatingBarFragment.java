/*
 * Shows a five-star dialog for picking one rating. The star buttons act as a cumulative bar:
 * choosing star n selects stars one to n, and tapping the highest selected star clears them all.
 * OK reads the highest selected star as the rating and, when it differs from the stored entry,
 * starts a LiveViewTask with this fragment and the value; Cancel dismisses.
 */
package app.ratings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.camera.ui.LiveViewTask;

public class RatingBarFragment extends DialogFragment implements View.OnClickListener
{
	public ObjectInfo objectInfo;

	/**
	 * Existing entry for the shown object, or null when it has none; it seeds the starting stars
	 * and decides whether OK has anything to change.
	 */
	public RatingEntry rating;

	public Button oneStarButton;
	public Button twoStarButton;
	public Button threeStarButton;
	public Button fourStarButton;
	public Button fiveStarButton;

	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_rating_bar, container, false);
		
		oneStarButton = (Button) view.findViewById(R.id.oneStarButton);
		oneStarButton.setOnClickListener(this);

		twoStarButton = (Button) view.findViewById(R.id.twoStarButton);
		twoStarButton.setOnClickListener(this);

		threeStarButton = (Button) view.findViewById(R.id.threeStarButton);
		threeStarButton.setOnClickListener(this);

		fourStarButton = (Button) view.findViewById(R.id.fourStarButton);
		fourStarButton.setOnClickListener(this);

		fiveStarButton = (Button) view.findViewById(R.id.fiveStarButton);
		fiveStarButton.setOnClickListener(this);
		
		// The cases fall through on purpose, so a rating of 3 selects stars three, two and one; 0
		// or any value outside 1 to 5 leaves all stars unselected.
		if (rating != null)
		{
			switch (rating.rating)
			{
			case 5:
				fiveStarButton.setSelected(true);
			case 4:
				fourStarButton.setSelected(true);
			case 3:
				threeStarButton.setSelected(true);
			case 2:
				twoStarButton.setSelected(true);
			case 1:
				oneStarButton.setSelected(true);
			}
		}
		
		view.findViewById(R.id.rateCancelButton).setOnClickListener(this);
		view.findViewById(R.id.rateOkButton).setOnClickListener(this);
		
		return view;
	}

	@Override
	public final void onClick(View view)
	{
		// Tapping the topmost selected star clears the bar. With three stars shown, tapping star
		// three (star four unselected) clears all, while tapping star two fails this test because
		// star three is selected, so the branch below sets two stars.
		if (((Button) view).isSelected() &&
				((((Button) view).equals(oneStarButton) && !twoStarButton.isSelected()) ||
			     (((Button) view).equals(twoStarButton) && !threeStarButton.isSelected()) ||
			     (((Button) view).equals(threeStarButton) && !fourStarButton.isSelected()) ||
			     (((Button) view).equals(fourStarButton) && !fiveStarButton.isSelected()) ||
			     (((Button) view).equals(fiveStarButton))))
		{
			oneStarButton.setSelected(false);
			twoStarButton.setSelected(false);
			threeStarButton.setSelected(false);
			fourStarButton.setSelected(false);
			fiveStarButton.setSelected(false);
		}
		else if (view.getId() == R.id.oneStarButton)
		{
			oneStarButton.setSelected(true);
			twoStarButton.setSelected(false);
			threeStarButton.setSelected(false);
			fourStarButton.setSelected(false);
			fiveStarButton.setSelected(false);
		}
		else if (view.getId() == R.id.twoStarButton)
		{
			oneStarButton.setSelected(true);
			twoStarButton.setSelected(true);
			threeStarButton.setSelected(false);
			fourStarButton.setSelected(false);
			fiveStarButton.setSelected(false);
		}
		else if (view.getId() == R.id.threeStarButton)
		{
			oneStarButton.setSelected(true);
			twoStarButton.setSelected(true);
			threeStarButton.setSelected(true);
			fourStarButton.setSelected(false);
			fiveStarButton.setSelected(false);
		}
		else if (view.getId() == R.id.fourStarButton)
		{
			oneStarButton.setSelected(true);
			twoStarButton.setSelected(true);
			threeStarButton.setSelected(true);
			fourStarButton.setSelected(true);
			fiveStarButton.setSelected(false);
		}
		else if (view.getId() == R.id.fiveStarButton)
		{
			oneStarButton.setSelected(true);
			twoStarButton.setSelected(true);
			threeStarButton.setSelected(true);
			fourStarButton.setSelected(true);
			fiveStarButton.setSelected(true);
		}
		else if (view.getId() == R.id.rateOkButton)
		{
			// The highest selected star wins, which matches the cumulative way the star branches
			// select.
			int rating = 0;
			if (fiveStarButton.isSelected()) rating = 5;
			else if (fourStarButton.isSelected()) rating = 4;
			else if (threeStarButton.isSelected()) rating = 3;
			else if (twoStarButton.isSelected()) rating = 2;
			else if (oneStarButton.isSelected()) rating = 1;
			else rating = 0;
			
			// Only apply the rating if the value changes.
			if ((rating != 0 || this.rating != null) && (this.rating == null || this.rating.rating != rating))
			{
				// With no stored entry a result of 0 is skipped, so an unrated image is not sent a
				// 0; a stored 4 with four stars selected is skipped as unchanged.
				LiveViewTask task = new LiveViewTask(this, rating);
				task.text = "Setting rating...";
				task.execute(new Void[0]);
			}
		}
		else if (view.getId() == R.id.rateCancelButton)
		{
			dismiss();
		}
	}
}
