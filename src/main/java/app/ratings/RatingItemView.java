/*
 * Shows one rating row: thumbnail, file name, one file-type badge and five stars. bindRating fills
 * the row from an entry; a star tap changes the entry, asks RatingStore to apply it and redraws
 * the stars from whatever value survives.
 */
package app.ratings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.ui.icons.Messages;

import app.camera.tasks.CameraUtils;

import java.io.File;

public final class RatingItemView extends ConstraintLayout implements View.OnClickListener
{
	public ImageView star1;
	public ImageView star2;
	public ImageView star3;
	public ImageView star4;
	public ImageView star5;

	public ImageView thumbnail;

	public TextView nameLabel;

	public ImageView jpgBadge;
	public ImageView rawBadge;

	public RatingEntry rating;

	public RatingEntry getRating()
	{
		return rating;
	}

	public RatingItemView(Context context)
	{
		super(context);
	}

	public final void bindRating(RatingEntry rating)
	{
		ObjectInfo info = rating.info;

		// A missing or unreadable thumbnail gives null, leaving the image and its rotation
		// untouched.
		Bitmap bitmap = BitmapFactory.decodeFile(CameraUtils.getRatingThumbnailDir() + File.pathSeparator + rating.getFileName());
		if (bitmap != null)
		{
			thumbnail.setImageBitmap(bitmap);

			// Orientation 8 turns the thumbnail by -90 degrees and 6 by 90; other values keep the
			// current rotation.
			if (info.getStruct().orientation == 8) thumbnail.setRotation(-90);
			else if (info.getStruct().orientation == 6) thumbnail.setRotation(90);
		}

		// Both badges are hidden first so exactly one ends up visible.
		rawBadge.setVisibility(GONE);
		jpgBadge.setVisibility(GONE);

		boolean isJpg = Messages.badgeFor((rating.info.objectId == -1) ? 3 : 2) == 4;
		if (isJpg) jpgBadge.setVisibility(View.VISIBLE);
		else rawBadge.setVisibility(View.VISIBLE);

		setRating(rating);
	}

	@Override
	public final void onClick(View view)
	{
		int rating = 0;

		if (view.getId() == R.id.star1)
		{
			rating = 1;
		}
		else if (view.getId() == R.id.star2)
		{
			rating = 2;
		}
		else if (view.getId() == R.id.star3)
		{
			rating = 3;
		}
		else if (view.getId() == R.id.star4)
		{
			rating = 4;
		}
		else if (view.getId() == R.id.star5)
		{
			rating = 5;
		}

		// A tap on the value already shown, or on a view that is no star, does nothing. The new
		// value is set before applyRating reads it and rolled back when that returns false: 2
		// tapped to 4 with a failed camera call shows 2 again.
		if (rating != 0 && this.rating.rating != rating)
		{
			byte previous = this.rating.rating;
			this.rating.rating = (byte) rating;
			if (!RatingStore.instance.applyRating(this.rating)) this.rating.rating = previous;
			setRating(this.rating);
		}
	}

	private void setRating(RatingEntry rating)
	{
		this.rating = rating;

		nameLabel.setText(rating.getFileName());

		// Star n is lit when the rating is at least n, so 3 lights stars one to three.
		star1.setSelected(rating.rating >= 1);
		star2.setSelected(rating.rating >= 2);
		star3.setSelected(rating.rating >= 3);
		star4.setSelected(rating.rating >= 4);
		star5.setSelected(rating.rating >= 5);
	}
}
