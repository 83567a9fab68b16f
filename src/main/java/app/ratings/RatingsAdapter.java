/*
 * Feeds the fragment's rating list to a list view, building a RatingItemView row per entry with
 * star listeners and gesture handling. Every call reads fragment.ratings afresh, so swapping that
 * list and notifying the adapter shows the new contents.
 */
package app.ratings;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ratings.RatingsListFragment;

import logging.DebugLog;

import app.camera.ui.GestureTouchListener;

import java.util.List;

public final class RatingsAdapter extends BaseAdapter
{
	public final RatingsListFragment fragment;
	
	public RatingsAdapter(RatingsListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final int getCount()
	{
		List<RatingEntry> ratings = this.fragment.ratings;
		if (ratings != null) return ratings.size();
		return 0;
	}

	@Override
	public final Object getItem(int position)
	{
		List<RatingEntry> ratings = this.fragment.ratings;
		if (ratings != null && position < ratings.size()) return this.fragment.ratings.get(position);
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		// Ids are not used to tell items apart; every position reports 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		List<RatingEntry> ratings = this.fragment.ratings;
		
		if (ratings != null && position < ratings.size())
		{
			RatingEntry rating = (RatingEntry) this.fragment.ratings.get(position);
			
			// A recycled row is reused only when it is already bound to an equal entry; any other
			// row is rebuilt, so a row never keeps another object's thumbnail, stars or listeners.
			if (!(convertView instanceof RatingItemView) || !rating.equals(((RatingItemView) convertView).getRating()))
			{
				convertView = new RatingItemView(parent.getContext());
				RatingItemView itemView = (RatingItemView) convertView;

				// Inflate the item layout and wire up its child views
				View content = View.inflate(parent.getContext(), 2131493030, null);
				itemView.thumbnail = (ImageView) content.findViewById(2131296916);
				itemView.star1 = (ImageView) content.findViewById(R.id.star1);
				itemView.star1.setOnClickListener(itemView);
				itemView.star2 = (ImageView) content.findViewById(R.id.star2);
				itemView.star2.setOnClickListener(itemView);
				itemView.star3 = (ImageView) content.findViewById(R.id.star3);
				itemView.star3.setOnClickListener(itemView);
				itemView.star4 = (ImageView) content.findViewById(R.id.star4);
				itemView.star4.setOnClickListener(itemView);
				itemView.star5 = (ImageView) content.findViewById(R.id.star5);
				itemView.star5.setOnClickListener(itemView);
				itemView.jpgBadge = (ImageView) content.findViewById(2131296910);
				itemView.rawBadge = (ImageView) content.findViewById(2131296908);
				itemView.nameLabel = (TextView) content.findViewById(2131296909);
				itemView.addView(content);

				itemView.bindRating(rating);
				
				// The gesture listener is tied to this entry and row, so taps act on the entry
				// shown here.
				GestureDetector detector = new GestureDetector(parent.getContext(), new RatingGestureListener(this, rating, itemView));
				convertView.setOnTouchListener(new GestureTouchListener(this, detector, 1));
			}
			
			// The highlight is set on every call, for new and reused rows, with the same colour
			// RatingGestureListener applies on tap.
			if (this.fragment.selectedRatings.contains(((RatingItemView) convertView).getRating()))
			{
				convertView.setBackgroundColor(Color.parseColor("#AABBBBBB"));
			}
			else
			{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			return convertView;
		}
		
		// A null list or out-of-range position logs an error and returns convertView unchanged,
		// which may be null.
		DebugLog.error();
		return convertView;
	}
}
