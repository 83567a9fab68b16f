/*
 * Drives the entry screen: the connect button runs a ConnectionTask, and a PreferenceChangedEvent
 * received while resumed opens CameraActivity in a new task. Each resume registers on EventBus and
 * consumes any sticky ConnectionStateEvent to show a matching message. It then shuts down the
 * ArgUtils primary and secondary, closes the PtpLibrary server connection and re-enables the
 * button. onPause unregisters and clears ArgUtils.listener, and onDestroy shuts down both again.
 * The remaining buttons open card contents, preferences or ratings.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.i_2;
import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ratings.RatingsListActivity;

import connection.ArgUtils;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.ConnectionStateEvent;
import app.camera.PreferenceChangedEvent;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.NoOpClickListener;


import app.camera.ui.ConnectionClickListener;
import app.camera.ui.ConnectionTask;
import app.camera.ui.IconRenderer;
import app.camera.ui.MessageDialogFragment;

import org.greenrobot.eventbus.ThreadMode;

//
// Connection screen with the connect button and links to card contents, ratings and preferences.
//

public class ConnectionFragment extends Fragment implements android.view.View.OnClickListener
{

	/// The button object.
	public Button connectButton;
	/**
	 * Set true when the view is created and on resume, false in onPause().
	 */
	public boolean active = false;
	public PtpLibrary.FujiStopLiveViewDelegate liveViewDelegate;
	
	/// Zero constant to read easier.
	public final static int ZERO = 0;

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = layoutInflater.inflate(2131492899, container, false);
		// render the icons once they are laid out
		ImageView logoImageView = (ImageView) rootView.findViewById(2131296366);
		logoImageView.getViewTreeObserver().addOnGlobalLayoutListener(new IconRenderer(this, logoImageView, 0));
		ImageView argImageView = (ImageView) rootView.findViewById(2131296969);
		argImageView.getViewTreeObserver().addOnGlobalLayoutListener(new IconRenderer(this, argImageView, 1));
		argImageView = (ImageView) rootView.findViewById(2131297177);
		argImageView.getViewTreeObserver().addOnGlobalLayoutListener(new IconRenderer(this, argImageView, 2));
		// Search for the "Connect" Button and set our click listener
		connectButton = (Button) rootView.findViewById(2131296421);
		connectButton.setOnClickListener(this);
		// card contents button
		rootView.findViewById(2131296367).setOnClickListener(this);
		// Ratings Button
		rootView.findViewById(2131297178).setOnClickListener(this);
		// preferences button
		rootView.findViewById(2131296970).setOnClickListener(this);
		CameraUtils.initCacheLocation();
		setRetainInstance(true);
		// Also set true again in each onResume and false in onPause.
		active = true;
		new Thread(new androidx.emoji2.text.o_2(5)).start();
		// A Handler built without a Looper binds to the calling thread, here the main thread, so
		// the runnable runs on the UI thread about 1000 ms later.
		new Handler().postDelayed(new i_2(20, this), 1000L);
		return rootView;
	}

	@Override
	public final void onDestroy()
	{
		try
		{
			// Both shutdowns share one try, so an exception from the primary skips the secondary.
			// The exception is printed and destruction continues.
			ArgUtils.shutdownPrimary();
			ArgUtils.shutdownSecondary();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		EventBus.getDefault().unregister(this);
		active = false;
		ArgUtils.listener = null;
	}

	// Start listening for events and report a connection loss that was posted while this screen was away.
	@Override
	public final void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);
		active = true;
		// The server connection is closed both before and after the ArgUtils shutdown.
		PtpLibrary.INSTANCE.CloseServerConnection();
		
		// Remove the sticky event
		EventBus eventBus = EventBus.getDefault();
		Object stickyEvent;
		
		// removeStickyEvent returns the removed event or null, so each lost-connection message
		// shows only once. Sticky subscribers registering later, such as CameraActivity, no longer
		// receive it.
		stickyEvent = eventBus.removeStickyEvent(ConnectionStateEvent.class);
		// check if there was a sticky event
		ConnectionStateEvent archEvent = (ConnectionStateEvent) stickyEvent;
		if (archEvent != null)
		{
			int connectionState = archEvent.code;
			// Codes 1, 2 and 4 each get their own message, and any other code gets the generic
			// one. Code 4 posts its dialog fragment as an event instead of showing it here.
			if (connectionState == 1) // connection to camera dropped
				CameraUtils.showError("Connection lost between camera and JalveBex", (short) ZERO);
			else if (connectionState == 2) // jalvebex connection was dropped
				CameraUtils.showError("Connection to JalveBex lost.", (short) ZERO);
			else if (connectionState == 4) // jalvebex is updating firmware
			{
				MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(1, null,
						"Please wait for JalveBex to finish turning on for firmware update to complete.", new NoOpClickListener());
				EventBus.getDefault().post(dialogFragment);
			}
			else
				CameraUtils.showError("Connection lost.", (short) ZERO);
		}
		try
		{
			ArgUtils.shutdownPrimary();
			ArgUtils.shutdownSecondary();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		PtpLibrary.INSTANCE.CloseServerConnection();
		// reset our connect button
		connectButton.setEnabled(true);
		connectButton.setText("Connect");
	}

	public final void showConnectDialog()
	{
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
		alertBuilder.setTitle("Connect Camera to JalveBex");
		alertBuilder.setMessage("Connect the camera to the JalveBex with the correct USB cable and ensure that the camera is on and awake.");
		// All three buttons go through ConnectionClickListener, with codes 2, 1 and 0 telling them
		// apart.
		alertBuilder.setPositiveButton("Connect", new ConnectionClickListener(this, 2));
		alertBuilder.setNeutralButton("More Info", new ConnectionClickListener(this, 1));
		alertBuilder.setNegativeButton("Cancel", new ConnectionClickListener(this, 0));
		alertBuilder.show();
	}

	public final void openCameraActivity()
	{
		Context context = getContext();
		// A detached fragment has no context, so an error is shown instead of starting the
		// activity.
		if (context != null)
		{
			Intent intent = new Intent(context, CameraActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			CameraUtils.logMessage("Connected!");
		}
		else
		{
			CameraUtils.showError("Fatal Error, please restart.");
		}
	}

	public final void connect()
	{
		ConnectionTask task = new ConnectionTask(this);
		task.text = "Connecting...";
		task.execute(new Void[0]);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PreferenceChangedEvent event)
	{
		openCameraActivity();
	}

	@Override
	public final void onClick(View view)
	{
		// Connect breaks out of the switch and the other cases return, while unknown view ids are
		// ignored. Card contents passes source 1, which CardContentsActivity turns into media type
		// 1.
		int viewId = view.getId();
		switch (viewId)
		{
		case 2131296421:
			connect();
			break;
		case 2131296367:
			Context context = getContext();
			Intent intent = new Intent(context, CardContentsActivity.class);
			intent.putExtra("CardContentsImageSource", 1);
			startActivity(intent);
			return;
		case 2131296970:
			Intent argIntent = new Intent(getActivity(), JalveBexPreferencesActivity.class);
			startActivity(argIntent);
			return;
		case 2131297178:
			Intent intent2 = new Intent(getActivity(), RatingsListActivity.class);
			startActivity(intent2);
			return;
		}
	}

}
