/*
 * Turns gestures on one list row into actions for one entry. A double tap opens the image viewer
 * with the tapped object and every object in the fragment's current list; a confirmed single tap
 * toggles the row in the fragment's selection, sets its highlight and rebuilds the options menu.
 */
package app.ratings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvebex.jalvebex2.gui.ImageActivity;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class RatingGestureListener extends GestureDetector.SimpleOnGestureListener
{
	public final RatingEntry rating;
	public final RatingItemView view;
	public final RatingsAdapter adapter;
	
	public RatingGestureListener(RatingsAdapter adapter, RatingEntry rating, RatingItemView view)
	{
		super();
		this.adapter = adapter;
		this.rating = rating;
		this.view = view;
	}
	
	@Override
	public final boolean onDown(MotionEvent e)
	{
		// Returning true makes the detector report the down event as consumed.
		return true;
	}
	
	@Override
    public final boolean onDoubleTap(MotionEvent e)
    {
        Intent intent = new Intent(this.adapter.fragment.getActivity(), ImageActivity.class);
        intent.putExtra("ImageActivityObjectHandle", this.rating.getHandle());
		intent.putExtra("ImageActivityObjectFileName", this.rating.getFileName());

		List<ObjectInfo> infos = new ArrayList<ObjectInfo>();
		for (RatingEntry rating : (List<RatingEntry>) adapter.fragment.ratings)
		{
			infos.add(rating.info);
		}
		
		// The cast picks the Serializable overload of putExtra, so the list and its ObjectInfo
		// elements travel by Java serialization.
		intent.putExtra("ImageActivityObjectList", (ArrayList<ObjectInfo>) infos);
        adapter.fragment.startActivity(intent);
        
        return true;
    }
    
	@Override
    public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		RatingItemView view = this.view;
		DebugLog.trace(view.getRating().getFileName());
		
		// Membership uses RatingEntry.equals, so another entry object with the same handle or file
		// name counts as selected.
		if (adapter.fragment.selectedRatings.contains(view.getRating()))
		{
			adapter.fragment.selectedRatings.remove(this.rating);
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			adapter.fragment.selectedRatings.add(this.rating);
			view.setBackgroundColor(Color.parseColor("#AABBBBBB"));
		}
		
		// Null once the fragment is detached; otherwise the menu is rebuilt to reflect the new
		// selection.
		Activity activity = adapter.fragment.getActivity();
		if (activity != null) activity.invalidateOptionsMenu();
		return true;
	}
}
