/*
 * Reads the "CardContentsImageSource" extra, turns it into a media type for the hosted fragment,
 * and reloads thumbnails only when that type actually changes. Any ConnectionStateEvent closes the
 * activity, including a sticky one delivered as soon as it registers.
 */
package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectionStateEvent;

import logging.DebugLog;

import org.greenrobot.eventbus.ThreadMode;

//
// Hosts the card contents fragment; the image source passed in the intent selects the media type shown.
//
public class CardContentsActivity extends BaseActivity
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131492897);
		if (getIntent().getExtras() != null)
		{
			int argVideoFlag = 0;
			int imageSource = getIntent().getIntExtra("CardContentsImageSource", 8);
			CardContentsFragment cardContentsFragment = (CardContentsFragment) getSupportFragmentManager()
					.findFragmentById(2131296386);
			// Sources 1, 2, 4 and 8 map to media types 1, 2, 3 and 4, and any other value leaves
			// the flag at 0. For example, source 4 gives type 3, so busy is set, because busy is
			// set for every type except 2.
			if (imageSource == 1)
				argVideoFlag = 1;
			else if (imageSource == 2)
				argVideoFlag = 2;
			else if (imageSource == 4)
				argVideoFlag = 3;
			else if (imageSource == 8)
				argVideoFlag = 4;
			if (argVideoFlag != 2)
				cardContentsFragment.busy = true;
			if (cardContentsFragment.mediaType != argVideoFlag)
			{
				cardContentsFragment.mediaType = argVideoFlag;
				cardContentsFragment.loadThumbnails();
			}
		}
	}
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionStateEvent event)
	{
		DebugLog.logCall();
		finish();
	}

}
