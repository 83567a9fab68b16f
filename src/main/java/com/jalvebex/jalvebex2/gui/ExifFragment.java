/*
 * Inflates a layout and keeps references to four text views and two image views so that other code
 * can fill them; clearFields blanks them all, and the instance is retained.
 */
package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows shutter, aperture, ISO and megapixel text plus the metering and white-balance icons. The views are found in onCreateView.
 */
public class ExifFragment extends Fragment
{

	public TextView shutterText;

	public TextView apertureText;

	public TextView isoText;

	public TextView megapixelText;

	public ImageView meteringIcon;

	public ImageView whiteBalanceIcon;

	/**
	 * The fields stay null until this has run, so clearFields must not be called before it.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(2131492919, container, false);
		shutterText = (TextView) view.findViewById(2131296507);
		apertureText = (TextView) view.findViewById(2131296502);
		isoText = (TextView) view.findViewById(2131296504);
		megapixelText = (TextView) view.findViewById(2131296505);
		meteringIcon = (ImageView) view.findViewById(2131296506);
		whiteBalanceIcon = (ImageView) view.findViewById(2131296508);
		setRetainInstance(true);
		return view;
	}

	/**
	 * Empties the texts and removes the icons, leaving the views in place for later values.
	 */
	public final void clearFields()
	{
		shutterText.setText("");
		apertureText.setText("");
		isoText.setText("");
		megapixelText.setText("");
		meteringIcon.setImageDrawable(null);
		whiteBalanceIcon.setImageDrawable(null);
	}

}
