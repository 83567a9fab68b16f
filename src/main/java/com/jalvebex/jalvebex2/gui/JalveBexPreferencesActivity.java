package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.jalvebex.jalvebex2.gui.preferences.JalveBexPreferencesFragment;

import eventbus.Subscribe;

import events.ConnectionStateEvent;

import logging.DebugLog;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the preferences fragment and closes itself when a connection state event arrives while the
 * activity is in the background, or when the event has code 4.
 */
public class JalveBexPreferencesActivity extends BaseActivity
{
	// ============================================================================================
	// activity life cycle
	// ============================================================================================

	/**
	 * Initialize the activity by creating and placing the user interface fragment.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// let super do its stuff
		super.onCreate(savedInstanceState);

		// create and place a preferences fragment
		FragmentManager fragmentManager = q.c();
		// The fragment goes straight into the window's content view, so this activity needs no
		// layout file. It has no tag, so it can only be found by its container id.
		BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
		JalveBexPreferencesFragment mainFragment = new JalveBexPreferencesFragment();
		fragmentTransaction.doAddOp(android.R.id.content, mainFragment, null, 2);
		fragmentTransaction.d(false);
	}

	// ============================================================================================
	// event handling
	// ============================================================================================

	/**
	 * Called by the event subsystem when a camera connection is lost.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionStateEvent event)
	{
		// finish when not in the foreground; code 4 always finishes
		if (inForeground == false || event.code == 4)
		{
			// The subscription is sticky, so an event posted before registration is still
			// delivered and can finish the activity as soon as it opens.
			DebugLog.logCall();
			finish();
		}
	}

}
