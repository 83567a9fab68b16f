package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import appcompat.AlertParams;

import connection.ArgUtils;

import dialog.AlertDialogBuilder;

import eventbus.Subscribe;

import events.ConnectionStateEvent;

import listeners.ClickListener;

import logging.DebugLog;

import camera.events.EventPollRunnable;
import polling.MonitorRunnable;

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
		AlertDialogBuilder dialogFragment = new AlertDialogBuilder(this);
		AlertParams alertParams = ((AlertParams) dialogFragment.params);
		alertParams.c = android.R.drawable.ic_dialog_alert;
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
		cameraFragment = ((CameraFragment) q.c().findFragmentById(2131296370));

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
			ArgUtils.monitorThread = new Thread(new MonitorRunnable());
			ArgUtils.monitorThread.start();
		}
	}

	/**
	 * This follows the same rule as the preferences screen: it finishes in the background or on
	 * code 4. Because the subscription is sticky, it may fire right after registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(ConnectionStateEvent event)
	{
		if (inForeground == false || event.code == 4)
		{
			DebugLog.logCall();
			finish();
		}
	}

}
