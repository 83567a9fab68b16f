package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.jalvebex.jalvebex2.gui.preferences.JalveBexPreferencesFragment;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectionStateEvent;

import logging.DebugLog;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the preferences fragment and closes itself when a connection state event arrives while no
 * firmware update has started, or when the event has code 4.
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
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment goes straight into the window's content view, so this activity needs no
		// layout file. It has no tag, so it can only be found by its container id.
		if (savedInstanceState == null)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			JalveBexPreferencesFragment mainFragment = new JalveBexPreferencesFragment();
			fragmentTransaction.add(android.R.id.content, mainFragment, null);
			fragmentTransaction.commit();
		}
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
		// finish unless a firmware update has started; code 4 always finishes
		if (firmwareStarted == false || event.code == 4)
		{
			// The subscription is sticky, so an event posted before registration is still
			// delivered and can finish the activity as soon as it opens.
			DebugLog.logCall();
			finish();
		}
	}

}
