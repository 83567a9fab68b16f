/*
 * Shows the camera card's contents as a grid of thumbnails in a RecyclerView backed by a
 * PhotoAdapter. The toolbar offers filter, media-type, share-style and action items. Every reload
 * goes through loadThumbnails, which empties the adapter and runs a DeleteImagesTask in mode 3.
 * startRefreshThread starts a background refresh, guarded by the loading flag. Before a reload on
 * the main thread, callers use waitForLoading, which blocks until loadSemaphore has a free permit.
 * The instance is retained, so the adapter, lists and semaphore are built only once, while the
 * grid view is rebuilt in each onCreateView.
 */
package com.jalvebex.jalvebex2.gui;

import gallery.ItemAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.i_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import callbacks.DurationCallback;

import com.jalvebex.jalvebex2.ptpLibrary.CacheObjectStruct;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.camera.ObjectInfoHolderY;

import logging.DebugLog;

import scrolling.ScrollHandler;

import settings.AppSettings;

import app.camera.ui.CameraOperationTask;
import app.camera.ui.CardActionListener;
import app.camera.ui.PhotoAdapter;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.DeleteImagesTask;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.ThreadMode;

//
// Fragment presenting card contents as a grid of thumbnails
//
public class CardContentsFragment extends Fragment implements AdapterView.OnItemSelectedListener
{

	/**
	 * Values 1 to 4 come from CardContentsActivity, and the two toggle menu items set 2 or 3. The
	 * default 4 is the only value for which onResume starts no refresh thread.
	 */
	public int mediaType = 4;
	/**
	 * Set by both loadThumbnails and startRefreshThread, and while it is true startRefreshThread
	 * returns without starting another thread. This class clears it only in the first
	 * onCreateView.
	 */
	public boolean loading;
	/**
	 * Set true by every waitForLoading call and cleared by startRefreshThread just before its
	 * thread starts.
	 */
	public boolean dirty;
	/**
	 * While true, onPrepareOptionsMenu disables the media-type item.
	 */
	public boolean busy = false;
	/**
	 * Guards the one-time setup in onCreateView, so a retained instance keeps its adapter, lists
	 * and semaphore when its view is recreated.
	 */
	public boolean initialized = false;
	public ArrayList thumbnails;
	public ArrayList imageInfos;
	public ArrayList selectedItems;
	public PhotoAdapter adapter;
	/**
	 * Replaced in every onCreateView and set to null in onDestroy.
	 */
	public CR_RecyclerView recyclerView;
	public boolean scrolling;
	public final static int ZERO = 0;
	public boolean refreshing;
	public boolean ready;
	public PopupWindow popupWindow;
	public CacheObjectStruct cacheObject;
	/**
	 * A fair semaphore with a single permit, created once in onCreateView. waitForLoading acquires
	 * it and at once releases it.
	 */
	public Semaphore loadSemaphore;
	public boolean closing;

	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		menuInflater.inflate(2131623936, menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// The filter submenu, popup and action items return true so that nothing else handles
		// them. The filter and media-type choices reload thumbnails but fall through to return
		// false.
		int id = menuItem.getItemId();
		if (id == 2131296381)
		{
			Context context = getContext();
			// A detached fragment has no context for the drawables, so the item is reported
			// handled without touching the icons.
			if (context == null)
				return true;
			// Clears the check icon on all four filter entries first, so at most one ends up
			// marked. A stored filter that matches none of the four names leaves every entry
			// unmarked.
			Menu subMenu = menuItem.getSubMenu();
			subMenu.findItem(2131296382).setIcon(null);
			subMenu.findItem(2131296383).setIcon(null);
			subMenu.findItem(2131296384).setIcon(null);
			subMenu.findItem(2131296385).setIcon(null);

			// mark the currently selected filter
			String string = AppSettings.getImageFilter();
			if (string.equalsIgnoreCase("All"))
			{
				MenuItem item = subMenu.findItem(2131296382);
				item.setIcon(ContextCompat.getDrawable(context, 2131230880));
			}
			else if (string.equalsIgnoreCase("JPG"))
			{
				MenuItem item = subMenu.findItem(2131296383);
				item.setIcon(ContextCompat.getDrawable(context, 2131230880));
			}
			else if (string.equalsIgnoreCase("RAW"))
			{
				MenuItem item = subMenu.findItem(2131296384);
				item.setIcon(ContextCompat.getDrawable(context, 2131230880));
			}
			else if (string.equalsIgnoreCase("Video"))
			{
				MenuItem item = subMenu.findItem(2131296385);
				item.setIcon(ContextCompat.getDrawable(context, 2131230880));
			}

			return true;
		}
		else if (id == 2131296388)
		{
			// The popup only appears when the view is non-null, but the item is reported handled either
			// way.
			if (getView() != null)
			{
				// Each CardActionListener gets its own code. The listener with code 3 is attached
				// only for media type 2, and for any other type that view is disabled instead.
				View popupView = View.inflate(getContext(), 2131493035, null);
				popupView.findViewById(2131296994).setOnClickListener(new CardActionListener(this, 8));
				popupView.findViewById(2131296979).setOnClickListener(new CardActionListener(this, 0));
				popupView.findViewById(2131296974).setVisibility(View.GONE);
				popupView.findViewById(2131296993).setOnClickListener(new CardActionListener(this, 1));
				popupView.findViewById(2131296975).setVisibility(View.GONE);
				popupView.findViewById(2131296978).setOnClickListener(new CardActionListener(this, 2));
				if (mediaType == 2)
					popupView.findViewById(2131296995).setOnClickListener(new CardActionListener(this, 3));
				else
					popupView.findViewById(2131296995).setEnabled(false);
				((TextView) popupView.findViewById(2131296977)).setText("Share Selected Images");
				((TextView) popupView.findViewById(2131296976)).setText("");
				popupWindow = new PopupWindow(getContext());
				popupWindow.setContentView(popupView);
				// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the width is 320 dp converted to
				// pixels. For example, a display density of 2.0 gives 640 px.
				float argAlphaCodeActivated = TypedValue.applyDimension(1, 320.0f, getResources().getDisplayMetrics());
				popupWindow.setWidth(Math.round(argAlphaCodeActivated));
				popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			}
			return true;
		}
		else if (id == 2131296387)
		{
			DebugLog.logCall();
			// With nothing selected, only the menu is invalidated so that the selection-dependent
			// items are redrawn. Otherwise an ItemAdapter in mode 4 is run on the main thread with
			// the selection. Nothing happens if the context is gone.
			ArrayList imageDataList = ((PhotoAdapter) adapter).getSelectedObjects();
			if (imageDataList.size() == 0)
			{
				if (getActivity() != null)
					getActivity().invalidateOptionsMenu();
			}
			else
			{
				DebugLog.logValue(imageDataList.size());
				Context context = getContext();
				if (context != null)
					CameraUtils.runOnMainThread(new ItemAdapter(this, context, imageDataList, 4));
			}
			return true;
		}
		else if (id == 2131296382)
		{
			// Each filter choice stores its name in AppSettings, waits for any holder of the
			// semaphore, and then reloads. The names must match those compared above, or no entry
			// gets the check icon.
			AppSettings.setImageFilter("All");
			waitForLoading(true);
			loadThumbnails();
		}
		else if (id == 2131296383)
		{
			AppSettings.setImageFilter("JPG");
			waitForLoading(true);
			loadThumbnails();
		}
		else if (id == 2131296384)
		{
			AppSettings.setImageFilter("RAW");
			waitForLoading(true);
			loadThumbnails();
		}
		else if (id == 2131296385)
		{
			AppSettings.setImageFilter("Video");
			waitForLoading(true);
			loadThumbnails();
		}
		else if (id == 2131296392)
		{
			getActivity().invalidateOptionsMenu();
			waitForLoading(true);
			// mediaType changes only after waitForLoading returns, then loadThumbnails reloads for
			// the new type.
			mediaType = 2;
			loadThumbnails();
		}
		else if (id == 2131296391)
		{
			getActivity().invalidateOptionsMenu();
			waitForLoading(true);
			mediaType = 3;
			loadThumbnails();
		}
		return false;
	}

	/**
	 * Requires a non-null adapter, so it only works between the first onCreateView and onDestroy.
	 * It resets the adapter's current position, selections, items and highlights, then notifies
	 * observers so the grid empties at once. The thumbnail and info lists are dropped to null, and
	 * loading is marked before the task starts.
	 */
	public final void loadThumbnails() 
	{
		DebugLog.logCall();
		loading = true;
		// clear the adapter's data and notify its observers
		PhotoAdapter argPref = adapter;
		argPref.currentPosition = -1;
		argPref.selectedPositions.clear();
		argPref.items.clear();
		argPref.highlightedPositions.clear();
		argPref.notifyDataSetChanged();
		imageInfos = null;
		thumbnails = null;
		DeleteImagesTask loadTask = new DeleteImagesTask(3, this);
		loadTask.text = "Loading thumbnail information...";
		loadTask.execute(new Void[0]);
	}

	// true while more than 25 items lie beyond the last visible one
	public static boolean isFarFromEnd(CardContentsFragment cardContentsFragment)
	{
		// For 100 items, a last visible position of 74 gives 99 < 100, which is true, while
		// position 75 gives 100 < 100, which is false.
		return ((GridLayoutManager) cardContentsFragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 25 < cardContentsFragment.adapter.getItemCount();
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu)
	{
		// The two selection-dependent items are fully opaque and enabled only when at least one
		// position is selected.
		if (adapter.selectedPositions != null && adapter.selectedPositions.size() > 0)
		{
			setItemEnabledWithAlpha(menu.findItem(2131296387), true);
			setItemEnabledWithAlpha(menu.findItem(2131296388), true);
		}
		else
		{
			setItemEnabledWithAlpha(menu.findItem(2131296387), false);
			setItemEnabledWithAlpha(menu.findItem(2131296388), false);
		}
		// Types 3 and 2 each have their own toggle icon, and any other value, including the
		// default 4, gets a third one.
		if (mediaType == 3)
		{
			MenuItem menuItem = menu.findItem(2131296390);
			FragmentActivity activity = getActivity();
			menuItem.setIcon(ContextCompat.getDrawable(activity, 2131230856));
		}
		else if (mediaType == 2)
		{
			MenuItem menuItem = menu.findItem(2131296390);
			FragmentActivity activity = getActivity();
			menuItem.setIcon(ContextCompat.getDrawable(activity, 2131230854));
		}
		else
		{
			MenuItem menuItem = menu.findItem(2131296390);
			FragmentActivity activity = getActivity();
			menuItem.setIcon(ContextCompat.getDrawable(activity, 2131230890));
		}
		menu.findItem(2131296390).setEnabled(busy == false);
		// Checked last so that media type 1 disables this item even when items are selected,
		// overriding the enable above.
		if (mediaType == 1)
		{
			MenuItem archMenuItem = menu.findItem(2131296387);
			setItemEnabledWithAlpha(archMenuItem, false);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Reruns saveSelectedImages once the request with code 0x141 is granted. Only the first
		// result is checked, so a denial or an empty result does nothing.
		if (requestCode == 0x141 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			saveSelectedImages();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		Activity activity = getActivity();
		if (activity != null)
			activity.invalidateOptionsMenu();
		// A fresh ScrollHandler is added on every resume, and onPause clears all scroll listeners,
		// so they do not pile up.
		recyclerView.addOnScrollListener(new ScrollHandler(1, this));
		if (mediaType != 4)
			startRefreshThread();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// Registration spans onStart to onStop, so ObjectInfoHolderY events reach only a started
		// fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id)
	{
		DebugLog.logValue(position);
		// Positions 1 to 3 pick JPG, RAW or Video. Position 0, and any other position, falls back
		// to "All".
		String filterType = "All";
		if (position == 1)
			filterType = "JPG";
		else if (position == 2)
			filterType = "RAW";
		else if (position == 3)
			filterType = "Video";
		AppSettings.setImageFilter(filterType);
		waitForLoading(true);
		loadThumbnails();
	}

	@Override
	public final void onNothingSelected(AdapterView parentView)
	{
	}

	/**
	 * Drops the photo named in the event from the adapter, then invalidates the menu because the
	 * selection may have shrunk.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ObjectInfoHolderY event)
	{
		((PhotoAdapter) adapter).removePhoto(event.info);
		Activity activity = getActivity();
		if (activity != null)
			activity.invalidateOptionsMenu();
	}

	/**
	 * Enabled items get icon alpha 255 and disabled ones get 100 out of 255. Items without an icon
	 * only change their enabled state.
	 */
	public static void setItemEnabledWithAlpha(MenuItem item, boolean enabled)
	{
		item.setEnabled(enabled);
		if (item.getIcon() != null)
			if (enabled)
				item.getIcon().setAlpha(255);
			else
				item.getIcon().setAlpha(100);
	}

	/**
	 * An empty selection only refreshes the menu. A failed storage permission check returns early,
	 * which leaves the retry to onRequestPermissionsResult. Otherwise a CameraOperationTask in
	 * mode 0 saves the selection.
	 */
	public final void saveSelectedImages()
	{
		DebugLog.logDebug();
		ArrayList imageList = ((PhotoAdapter) adapter).getSelectedObjects();
		if (imageList.size() == 0)
		{
			if (getActivity() != null)
				getActivity().invalidateOptionsMenu();
			return;
		}
		DebugLog.logValue(imageList.size());
		if (!CameraUtils.checkStoragePermission(this))
			return;
		CameraOperationTask operationTask = new CameraOperationTask(this, imageList, 0);
		operationTask.text = "Saving images...";
		operationTask.execute(new Void[0]);
	}

	public final void startRefreshThread()
	{
		DebugLog.logCall();
		if (loading)
		{
			DebugLog.logCall();
			return;
		}
		loading = true;
		// Cleared before the thread starts, so any waitForLoading call during the refresh leaves
		// it true again.
		dirty = false;
		Thread refreshThread = new Thread(new i_2(19, this));
		refreshThread.start();
	}

	/**
	 * Always marks the view dirty. With takeLock, the calling thread blocks until the semaphore
	 * has a permit and then returns it at once, so nothing stays held. An interruption or any
	 * other exception is printed, and the wait simply ends. onPause passes false, so it marks
	 * dirty without blocking.
	 */
	public final void waitForLoading(boolean takeLock)
	{
		DebugLog.logDebug();
		dirty = true;
		if (takeLock == true)
		{
			// wait until a running load has released the semaphore
			try
			{
				loadSemaphore.acquire();
				loadSemaphore.release();
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = layoutInflater.inflate(2131492898, container, false);
		AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
		if (compatActivity != null)
			compatActivity.setSupportActionBar((Toolbar) rootView.findViewById(2131296393));
		setHasOptionsMenu(true);
		// The retained fields survive activity recreation, which is why the setup below runs only
		// while initialized is false.
		setRetainInstance(true);
		recyclerView = null;
		recyclerView = ((CR_RecyclerView) rootView.findViewById(2131296389));
		if (!initialized)
		{
			DebugLog.logDebug();
			initialized = true;
			loading = false;
			dirty = false;
			ready = false;
			thumbnails = new ArrayList();
			imageInfos = new ArrayList();
			selectedItems = new ArrayList();
			loadSemaphore = new Semaphore(1, true);
			PhotoAdapter photoAdapter = new PhotoAdapter();
			adapter = photoAdapter;
			photoAdapter.selectionMode = true;
			photoAdapter.callbacks = new DurationCallback(23, this);
		}
		// column count from the screen width
		float argAlphaCode;
		if (CameraUtils.isTablet() == false)
			argAlphaCode = CameraUtils.getScreenWidthDp() / 120.0f;
		else
			argAlphaCode = CameraUtils.getScreenWidthDp() / 140.0f;
		int columnsNum = (int) argAlphaCode;
		RecyclerView targetView = recyclerView;
		targetView.setLayoutManager(new GridLayoutManager(getContext(), columnsNum, 1, false));
		recyclerView.setAdapter(null);
		recyclerView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		recyclerView.setAdapter(null);
		recyclerView = null;
		adapter = null;
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		CR_RecyclerView recyclerView = this.recyclerView;
		// Removes the listener added in onResume. The non-blocking waitForLoading only marks the
		// view dirty, so pausing never waits on a load.
		recyclerView.clearOnScrollListeners();
		waitForLoading(false);
	}

}
