package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows make, model, date and lens text plus two images. The views are found in onCreateView.
 */
public class ExifFragment extends Fragment
{

	public TextView makeText;

	public TextView modelText;

	public TextView dateText;

	public TextView lensText;

	public ImageView thumbnailView;

	public ImageView overlayView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(2131492919, container, false);
		makeText = (TextView) view.findViewById(2131296507);
		modelText = (TextView) view.findViewById(2131296502);
		dateText = (TextView) view.findViewById(2131296504);
		lensText = (TextView) view.findViewById(2131296505);
		thumbnailView = (ImageView) view.findViewById(2131296506);
		overlayView = (ImageView) view.findViewById(2131296508);
		a0();
		return view;
	}

	/**
	 * Call this only after onCreateView, since the fields are null before that. The images are
	 * cleared to nothing, with no placeholder.
	 */
	public final void clearFields()
	{
		makeText.setText("");
		modelText.setText("");
		dateText.setText("");
		lensText.setText("");
		thumbnailView.setImageDrawable(null);
		overlayView.setImageDrawable(null);
	}

}
