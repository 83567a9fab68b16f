package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import connection.ArgUtils;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.Subscribe;

import events.ConnectionStateEvent;

import support.ClickListener;

import logging.DebugLog;

import camera.events.EventPollRunnable;
import camera.events.OobReader;

import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends BaseActivity
{
	public CameraFragment cameraFragment;

	/**
	 * This does not call super, so Back never closes the session by itself. The activity is left
	 * open unless the Close button's listener acts.
	 */
	@Override
	public final void onBackPressed()
	{
		AlertDialog.Builder dialogFragment = new AlertDialog.Builder(this);
		dialogFragment.setIcon(android.R.drawable.ic_dialog_alert);
		dialogFragment.setTitle("Close Session?");
		dialogFragment.setMessage("Are you sure you want to close the current session?");
		dialogFragment.setPositiveButton("Close", new ClickListener(2, this));
		dialogFragment.setNegativeButton("Cancel", null);
		dialogFragment.show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131492893);
		cameraFragment = ((CameraFragment) getSupportFragmentManager().findFragmentById(2131296370));

		// start the background threads unless they are already running
		DebugLog.logCall();
		// The threads are held in static fields and outlive this activity. A recreated activity
		// reuses threads that are still alive instead of starting a second poller.
		if ((ArgUtils.eventPollThread == null) || (ArgUtils.eventPollThread.isAlive() == false))
		{
			ArgUtils.eventPollThread = new Thread(new EventPollRunnable());
			ArgUtils.eventPollThread.start();
		}

		DebugLog.logCall();
		if ((ArgUtils.monitorThread == null) || (ArgUtils.monitorThread.isAlive() == false))
		{
			ArgUtils.monitorThread = new Thread(new OobReader());
			ArgUtils.monitorThread.start();
		}
	}

	/**
	 * This follows the same rule as the preferences screen: it finishes unless a firmware update
	 * is running, and always on code 4. Because the subscription is sticky, it may fire right after registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionStateEvent event)
	{
		if (firmwareStarted == false || event.code == 4)
		{
			DebugLog.logCall();
			finish();
		}
	}

}
