/*
 * Runs the camera screen: a horizontal thumbnail strip backed by PhotoAdapter, an ImageFragment
 * for the selected object, battery, card and shot-count readouts, and an options menu for delete,
 * share, rating and presets. Most work arrives as EventBus events: object events (ObjectInfoFlags)
 * are filtered and handed to ThumbnailDownloadTask, or queued in pendingEvents while busy or while
 * sessionState is 0. Selection, delete, download and mode events update the strip and the selected
 * object. Camera commands such as live view, movie mode, mirror up, zoom and touch focus are sent
 * as task objects started with execute(), after checks against PtpLibrary.INSTANCE. Static fields
 * hold the mode-switch pending flags, sessionState and the capture thread, which all instances
 * share. The session's object ids or names are saved to sessionIds.bin in the cache directory, and
 * onStart offers to reload them for the same camera within six hours.
 */
package com.jalvebex.jalvebex2.gui;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.i_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.preferences.JalveBexPreferencesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.BatteryInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.HdrCaptureStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.RepeatCaptureStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.BulbModeMonitor;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import org.greenrobot.eventbus.EventBus;
import eventbus.PhotoCallbacks;
import org.greenrobot.eventbus.Subscribe;

import logging.DebugLog;


import app.camera.tasks.CameraUtils;
import app.camera.tasks.DeleteImagesTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.Semaphore;

import shapes.IconPathHelper;

import app.ui.ButtonStateRunnable;

import app.camera.FocusStackEndEvent;
import app.camera.FocusStackStartEvent;
import app.camera.BatteryInfoHolder;
import app.camera.BooleanPair;
import app.camera.BoxedBoolean;
import app.camera.ClearObjectsEvent;
import app.camera.FlagHolderK;
import app.camera.FlagHolderM;
import app.camera.FragmentHolder;
import app.camera.FragmentHolderE;
import app.camera.ImageTransform;
import app.camera.ImageTransformSnapshot;
import app.camera.IntHolder;
import events.LiveViewToggleEvent;
import app.camera.MovieModeChangedEvent;
import app.camera.ModeChangedEvent;
import app.camera.NamedObjectInfo;
import app.camera.ObjectInfoFlags;
import app.camera.ObjectInfoHolderN;
import app.camera.ObjectInfoHolderO;
import app.camera.ObjectInfoHolderX;
import app.camera.ObjectInfoHolderY;
import app.camera.PtpValueWrapperD2;
import app.camera.RatingTouchListener;
import app.camera.SdAvailableShotsProperty;
import events.SdCardStatusEvent;
import app.camera.SettingsChangedEvent;
import app.camera.ShutterEvent;

import app.camera.ui.BatteryInfoTask;
import app.camera.ui.BusyRetryDownloadTask;
import app.camera.ui.CameraCommandTask2;
import app.camera.ui.CameraDialogClickListener;
import app.camera.ui.CameraEventRunnable;
import app.camera.ui.FocalLengthTask;
import app.camera.ui.FocusStackFragment;
import app.camera.ui.HdrPerformingFragment;
import app.camera.ui.ItemViewHolder;
import app.camera.ui.InputDialogFragment;
import app.camera.ui.LiveViewTask;
import app.camera.ui.MessageTimerTask;
import app.camera.ui.ModeToggleTask;
import app.camera.ui.ObjectInfoLoader;
import app.camera.ui.PhotoAdapter;
import app.camera.ui.ProgressDialogFragment;
import app.camera.ui.ScrollActionListener;
import app.camera.ui.ThumbnailDownloadTask;

import camera.presets.PresetsDialogFragment;

import org.greenrobot.eventbus.ThreadMode;

import app.ratings.RatingBarFragment;
import app.ratings.RatingStore;

import app.share.ImageTransfer;

import app.drawing.LifecycleListener;

import icons.ArgUtils;
import settings.AppSettings;

/**
 * Camera screen holding the thumbnail strip, the selected image and the status area. It registers
 * with the event bus in onStart() and unregisters in onDestroy(). The static flags, semaphore and
 * worker thread are shared by every instance.
 */
public class CameraFragment extends Fragment implements LifecycleListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	public static boolean restartPending;
	/**
	 * Set by setLiveView when mode 3 or 4 must be stopped first; the MovieModeChangedEvent handler
	 * reads it on a false event and calls setLiveView(true), and setMovieMode clears it when it
	 * toggles directly.
	 */
	public static boolean movieStartPending;
	/**
	 * Counterpart of movieStartPending: set by setMovieMode when mode 2 must be stopped first,
	 * read by the ModeChangedEvent handler to call setMovieMode(true) again, and cleared by a
	 * direct toggle in setLiveView.
	 */
	public static boolean liveViewStartPending;
	/**
	 * Set true by stopCaptureThread just before it joins workerThread, and reset to false by
	 * startCaptureThread before a new thread is created.
	 */
	public static boolean cancelWorker;
	public static boolean resumeSuppressed;
	/**
	 * One-permit semaphore, created by the first onCreateView that finds it null and then shared
	 * by later instances.
	 */
	public static Semaphore commandSemaphore;
	/**
	 * 0 after onDestroy and 2 after startTransfer. The ObjectInfoFlags handler processes an object
	 * event only while this is nonzero, and at 2 it also queues new events behind ones already
	 * pending.
	 */
	public static int sessionState;
	public static long lastEventTime;
	/**
	 * Holds at most one capture thread; startCaptureThread does nothing while it is alive, and
	 * stopCaptureThread clears the reference only after a successful join.
	 */
	public static Thread workerThread;
	public CR_RecyclerView recyclerView;
	public PhotoAdapter    adapter;
	public ImageFragment imageFragment;
	public ImageButton         cardContentsButton;
	public ImageView           batteryLevelIcon, batteryStateIcon, sdCardIcon;
	public TextView            cameraNameText, shotsText, batteryStateText;
	public TextView            sdCardText;
	public RelativeLayout      toggledPanel;
	public RelativeLayout      clientModePanel;
	public String              selectedFilePath;
	public ObjectInfo          selectedObject;
	/**
	 * ObjectInfoFlags events held back while busy or while sessionState is 0; additions are made
	 * under pendingLock.
	 */
	public ArrayList pendingEvents;
	/**
	 * Boxed Integer object ids of the current session; saveSessionIds writes this list in
	 * preference to sessionObjectNames whenever it is non-empty.
	 */
	public ArrayList sessionObjectIds;
	/**
	 * Object names of the current session, written by saveSessionIds only when sessionObjectIds is
	 * null or empty.
	 */
	public ArrayList sessionObjectNames;
	/**
	 * The single tab fragment placed by the FragmentHolderE handler, or null once it has been
	 * removed.
	 */
	public Fragment currentTabFragment;
	/**
	 * Progress dialogs for repeat and HDR captures; each is created by its progress handler when
	 * null and dropped by the SettingsChangedEvent handler.
	 */
	public ProgressDialogFragment focusStackDialog;
	public HdrPerformingFragment hdrDialog;
	/**
	 * When true the menu shows the hide-details icon and toggledPanel is gone; onResume resets it
	 * to false.
	 */
	public boolean detailsVisible     = false;
	/**
	 * Makes the no-card error in the SdCardStatusEvent handler appear once, until a status other
	 * than 0 arrives.
	 */
	public boolean                             sdWarningShown = false;
	/**
	 * True between FocusStackStartEvent and FocusStackEndEvent, and while a ShutterEvent reports
	 * the shutter enabled; while true, object events are queued instead of downloaded.
	 */
	public boolean                             busy           = false;
	public final Object  pendingLock          = new Object();
	/**
	 * Keeps a single MessageTimerTask scheduled while the available-shot count stays at 0.
	 */
	public boolean shotsTimerScheduled  = false;
	/**
	 * True between onResume and onPause; NamedObjectInfo events are ignored while it is false.
	 */
	public boolean  resumed             = false;

	public static void stopCaptureThread() {
		DebugLog.logDebug();

		// Nothing happens when no thread was started or it has already ended. cancelWorker is set
		// before join() so the flag is already true when the caller begins waiting.
		if (workerThread != null && workerThread.isAlive()) {
			try {
				cancelWorker = true;
				// join() blocks the calling thread until the worker ends; if it is interrupted,
				// the exception is printed and workerThread keeps its reference.
				workerThread.join();
				workerThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DebugLog.log();
	}

	/**
	 * Each call starts a new thread for the task, wrapped in an i_2 runnable built with argument
	 * 14; nothing here limits how many run at once.
	 */
	public static void runInBackground(BooleanPair task) {
		new Thread(new i_2(14, task)).start();
	}

	public static void configureSdTransfer() {
		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		// Only cameras for which IsNikon or IsCanon returns a positive value get the command; for
		// any other camera the call does nothing. onSharedPreferenceChanged calls this when one of
		// three SD-card preferences changes.
		if (ptpLib.PtpGenericInterface_IsNikon() > 0 || ptpLib.PtpGenericInterface_IsCanon() > 0) {
			CameraCommandTask2 task = new CameraCommandTask2(9, 0);
			task.text = "Configuring SD Transfer settings...";
			task.execute();
		}
	}

	public static void startCaptureThread() {
		DebugLog.logDebug();

		Runnable runnable = new androidx.emoji2.text.o_2(3);

		// A new thread is started only when none exists or the previous one has ended, so repeated
		// calls do not start a second worker while one is alive.
		if (workerThread == null || !workerThread.isAlive()) {
			// Cleared before the thread starts, so a true value left by stopCaptureThread does not
			// carry over to the new worker.
			cancelWorker = false;

			workerThread = new Thread(runnable);
			workerThread.start();
		}
	}

	/**
	 * Start / stop LiveView. When starting while movie mode is active, movie
	 * mode is stopped first and live view is started once that has finished.
	 * @param active true to start, false to stop.
	 */
	public static void setLiveView(boolean active) {
		DebugLog.logDebug(active);
		int currentMode = CRApplication.instance.mode;
		// Modes 3 and 4 count as movie mode here. The live view start is deferred:
		// movieStartPending is read by the MovieModeChangedEvent handler, which calls
		// setLiveView(true) when movie mode has stopped.
		if (active && (currentMode == 3 || currentMode == 4)) {
			movieStartPending = true;
			ModeToggleTask task = new ModeToggleTask(false, 4);
			task.text = "Stopping movie mode...";
			task.execute();
		} else {
			// A direct live view toggle cancels any deferred movie-mode start that setMovieMode
			// was waiting to make.
			liveViewStartPending = false;

			ModeToggleTask task = new ModeToggleTask(active, 2);

			if (active) {
				task.text = "Starting live view...";
			} else {
				task.text = "Stopping live view...";
			}
			task.execute();
		}
	}

	public static void setMovieMode(boolean active) {
		DebugLog.logDebug(active);

		int currentMode = CRApplication.instance.mode;
		// Starting movie mode from mode 2 takes two steps. Mode 2 is switched off here with
		// liveViewStartPending set, and the ModeChangedEvent handler calls setMovieMode(true)
		// again when that finishes; if the mode is no longer 2 by then, the else branch starts
		// movie mode.
		if (active && (currentMode == 2)) {
			liveViewStartPending = true;
			ModeToggleTask task = new ModeToggleTask(false, 2);
			task.text = "Stopping movie mode...";
			task.execute();
		} else {
			// Mirrors setLiveView: a direct toggle cancels a deferred live view start.
			movieStartPending = false;
			ModeToggleTask task = new ModeToggleTask(active, 4);

			if (active) {
				task.text = "Starting movie mode...";
			} else {
				task.text = "Stopping movie mode...";
			}
			task.execute();
		}
	}

	public static void refreshCameraState() {
		DebugLog.logDebug();
		// Each call executes a fresh CameraUtils-independent CameraCommandTask2 with argument 0;
		// it is called from onResume, after deletes on some cameras and when the card is removed.
		new CameraCommandTask2(0).execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate( R.menu.camera, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.log();

		View view = inflater.inflate(R.layout.fragment_camera, container, false);

		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			Toolbar toolbar = (Toolbar) view.findViewById(R.id.cameraToolbar);
			activity.setSupportActionBar(toolbar);

			// The toolbar height is 54 dp converted to pixels with the app's density, e.g. 54 ×
			// 2.0 = 108 px on a density-2 screen; the cast assumes the toolbar sits in a
			// RelativeLayout.
			int toolbarHeight = 54;
			toolbarHeight = Math.round((float)toolbarHeight * CRApplication.density);

			ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
			((RelativeLayout.LayoutParams) layoutParams).height = toolbarHeight;
			toolbar.setLayoutParams(layoutParams);
		}

		if (commandSemaphore == null) {
			commandSemaphore = new Semaphore(1);
		}

		setHasOptionsMenu(true);

		// Retaining the instance keeps adapter, pendingEvents and the session lists across
		// configuration changes, which is why each is only created when null.
		setRetainInstance(true);

		recyclerView = (CR_RecyclerView) view.findViewById(R.id.recycler_view);
		// Span count 1 with orientation 0 (HORIZONTAL) lays the thumbnails out as a single
		// scrolling row.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, 0, false));

		// Define an adapter for the RecyclerView.
		WeakReference weakRef = new WeakReference<>(this);
		// A retained adapter keeps the callbacks built when it was first created, so only the
		// first onCreateView wires them to this fragment.
		if (adapter == null) {
			adapter = new PhotoAdapter();
			adapter.callbacks = new PhotoCallbacks(this, weakRef,  10);
		}
		recyclerView.setAdapter(adapter);

		imageFragment = (ImageFragment) getChildFragmentManager().findFragmentById(R.id.imageFragment);
		// This fragment's LifecycleListener methods onBegin and onEnd step the selection one item
		// forward or back.
		imageFragment.lifecycleListener = this;

		cardContentsButton = (ImageButton) view.findViewById(R.id.cameraCardContentsButton);
		cardContentsButton.setOnClickListener(this);

		batteryLevelIcon = (ImageView) view.findViewById(R.id.cameraBatteryLevelIcon);
		cameraNameText = (TextView) view.findViewById(R.id.cameraCameraNameText);
		shotsText = (TextView) view.findViewById(R.id.cameraShotsText);
		batteryStateIcon = (ImageView) view.findViewById(R.id.cameraBatteryStateIcon);
		batteryStateText = (TextView) view.findViewById(R.id.cameraBatteryStateText);
		sdCardIcon = (ImageView) view.findViewById(R.id.cameraSdCardIcon);
		sdCardText = (TextView) view.findViewById(R.id.cameraSdCardText);

		FrameLayout tripodPanel = (FrameLayout)view.findViewById(R.id.LinearLayoutForTripod);
		toggledPanel = (RelativeLayout)view.findViewById(R.id.cameraTitle);
		clientModePanel = (RelativeLayout)view.findViewById(R.id.panel_client);

		if (pendingEvents == null) {
			pendingEvents = new ArrayList();
		}

		// Registered here and unregistered in onDestroy, so preference changes reach
		// onSharedPreferenceChanged for as long as the fragment lives.
		PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);

		return view;
	}

	@Override
	public final void onDestroy() {
		cardContentsButton.setOnClickListener(null);

		// Resetting the shared sessionState to 0 makes later ObjectInfoFlags events queue rather
		// than download until startTransfer sets it to 2 again.
		sessionState = 0;

		PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);

		// Pairs with the registration in onStart; because onStart checks isRegistered first, a
		// restarted instance is not registered twice.
		EventBus.getDefault().unregister(this);

		DebugLog.log();
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// Visibility 8 is View.GONE and 0 is View.VISIBLE, so showing details hides toggledPanel.
		// clientModePanel takes the same value but is always gone in client mode, and invalidating
		// the menu lets onPrepareOptionsMenu swap the icon.
		if (R.id.action_tripod_details == itemId) {
			detailsVisible = !detailsVisible;
			int i = 0;
			if (detailsVisible) {
				i = 8;
			}
			toggledPanel.setVisibility(i);

			if (AppSettings.isClientMode()) {
				i = 8;
			}
			clientModePanel.setVisibility(i);

			refreshOptionsMenu();
		} else if (R.id.action_settings == itemId) {
			startActivity(new Intent(getContext(), JalveBexPreferencesActivity.class));
		} else if (R.id.action_show_barcode_scanner == itemId) {
			new InputDialogFragment().show(getParentFragmentManager(), "BarcodeDialog");
		} else if (R.id.action_delete == itemId) {
			// With nothing selected the menu is only refreshed, which hides the item. Otherwise
			// CameraUtils asks for confirmation and is given a ButtonStateRunnable built with code
			// 9 and the object.
			if (selectedObject == null) {
				refreshOptionsMenu();
			} else {
				ObjectInfo objectInfo = this.selectedObject;
				ButtonStateRunnable buttonStateRunnable = new ButtonStateRunnable(this, 9, objectInfo);
				CameraUtils.confirmDeleteImage(objectInfo.getStruct(),  getContext(), buttonStateRunnable);
			}
		} else if (R.id.action_transfer == itemId) {
			// The share popup is anchored on the image fragment's view, so nothing happens before
			// that view exists.
			View view = this.imageFragment.getView();
			if (view != null) {
				if (this.selectedObject == null) {
					refreshOptionsMenu();
				} else {
					// Every option in the popup routes its click back to onClick on this fragment.
					View layout = View.inflate(getContext(), R.layout.popup_share, null);
					layout.findViewById(R.id.local_image).setOnClickListener(this);
					layout.findViewById(R.id.share_file).setOnClickListener(this);
					layout.findViewById(R.id.ftp_transfer).setOnClickListener(this);
					layout.findViewById(R.id.print_file).setOnClickListener(this);
					layout.findViewById(R.id.local_movie).setOnClickListener(this);
					layout.findViewById(R.id.share_file).setOnClickListener(this);
					layout.findViewById(R.id.print_file).setOnClickListener(this);
					layout.findViewById(R.id.ftp_transfer).setOnClickListener(this);
					layout.findViewById(R.id.local_options).setOnClickListener(this);
					layout.findViewById(R.id.dropbox_transfer).setOnClickListener(this);
					TextView text = (TextView) layout.findViewById(R.id.share_name);
					text.setText("Share " + this.selectedObject.getName());
					// Size in binary megabytes: an objectCompressedSize of 5,242,880 bytes divided
					// by 1,048,576 gives 5.00, displayed as "(5.00 MB)".
					float mb = (float) this.selectedObject.getStruct().objectCompressedSize / 1048576f;
					text = (TextView) layout.findViewById(R.id.share_size);
					text.setText(String.format("(%.2f MB)", mb));
					PopupWindow popupWindow = new PopupWindow(getContext());
					popupWindow.setContentView(layout);
					// Width is 320 dp converted to pixels (unit 1 is TypedValue.COMPLEX_UNIT_DIP),
					// height -2 is WRAP_CONTENT, and the popup is centred over the image view.
					popupWindow.setWidth(Math.round(TypedValue.applyDimension(1, 320f, getResources().getDisplayMetrics())));
					popupWindow.setHeight(-2);
					popupWindow.setFocusable(true);
					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		} else if (R.id.action_add_rating == itemId) {
			if (this.selectedObject == null) {
				refreshOptionsMenu();
			} else {
				// The rating dialog is seeded with the object and any rating RatingStore already
				// holds for it.
				RatingBarFragment dialog = new RatingBarFragment();
				ObjectInfo objectInfo = this.selectedObject;
				FragmentManager manager = this.getParentFragmentManager();
				dialog.objectInfo = objectInfo;
				dialog.rating = RatingStore.instance.findRating(objectInfo);
				dialog.show(manager, "RatingDialog");
			}
		} else if (R.id.action_presets == itemId) {
			PresetsDialogFragment dialog = new PresetsDialogFragment();
			dialog.show(this.getParentFragmentManager(), "CameraPresetsDialog");
		}
		// Returns false for every item, including the handled ones.
		return false;
	}

	@Override
	public final void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		MenuItem detailsItem         = menu.findItem(R.id.action_tripod_details);
		MenuItem deleteItem          = menu.findItem(R.id.action_delete);
		MenuItem transferItem        = menu.findItem(R.id.action_transfer);
		MenuItem addRatingItem       = menu.findItem(R.id.action_add_rating);
		MenuItem showCardContentsItem = menu.findItem(R.id.action_show_card_contents);
		MenuItem restartSettingsItem = menu.findItem(R.id.action_restart_optional_settings);
		MenuItem barcodeScannerItem  = menu.findItem(R.id.action_show_barcode_scanner);
		MenuItem presetsItem         = menu.findItem(R.id.action_presets);
		Context context = CRApplication.instance.getApplicationContext();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.preference_enable_barcode_scanner_key);
		// The barcode scanner item follows its preference, which defaults to false.
		boolean displayBarcodeScanner = sharedPrefs.getBoolean(key, false);
		barcodeScannerItem.setVisible(displayBarcodeScanner);

		boolean show = true;
		// Presets are hidden whenever IsSony returns nonzero.
		if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() != 0) {
			show = false;
		}
		presetsItem.setVisible(show);

		// Client mode hides the per-image items and the card-contents and restart items. Outside
		// it, delete, transfer and rating appear only when selectedFilePath has been set through
		// setSelectedObject.
		if (AppSettings.isClientMode()) {
			deleteItem.setVisible(false);
			transferItem.setVisible(false);
			addRatingItem.setVisible(false);
			showCardContentsItem.setVisible(false);
			restartSettingsItem.setVisible(false);
		} else {
			boolean filesSelected = (selectedFilePath != null);
			deleteItem.setVisible(filesSelected);
			transferItem.setVisible(filesSelected);
			addRatingItem.setVisible(filesSelected);
		}

		if (detailsVisible) {
			detailsItem.setIcon(R.drawable.ic_action_hide_details);
		} else {
			detailsItem.setIcon(R.drawable.ic_action_show_details);
		}

		// Whenever delete is visible, delete and transfer are both passed to
		// CardContentsFragment's helper as enabled.
		if (deleteItem.isVisible()) {
			CardContentsFragment.setItemEnabledWithAlpha(deleteItem, true);
			CardContentsFragment.setItemEnabledWithAlpha(transferItem, true);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		DebugLog.log(requestCode);

		// Acts only on request code 0x141 when the first result is 0, PERMISSION_GRANTED. The
		// current selection is then saved: a movie by posting ObjectInfoHolderO, handled below,
		// anything else directly through saveImageToDevice.
		if (requestCode == 0x141 && grantResults.length > 0 && grantResults[0] == 0) {
			if (selectedObject != null) {
				if (selectedObject.isMovie()) {
					EventBus.getDefault().post(new ObjectInfoHolderO(selectedObject));
				} else {
					CameraUtils.saveImageToDevice(selectedObject, CRApplication.instance.getApplicationContext());
				}
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// resumed gates the NamedObjectInfo handler; busy is cleared so object events arriving
		// after resume are processed rather than queued.
		resumed = true;
		int i = 0;
		busy = false;
		resumeSuppressed = false;

		// Make sure UI reflects client mode selection
		updateClientMode();

		// Details always start collapsed after a resume; the menu refresh redraws the matching
		// icon.
		detailsVisible = false;
		refreshOptionsMenu();

		// Set the camera name in the status area
		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		String cameraName = ptpLib.PtpGenericInterface_GetCameraName();
		if (cameraName != null) {
			// On narrow screens drop the manufacturer from the camera name.
			if (CameraUtils.getScreenWidthDp() < 400) {
				cameraName = cameraName.replace("Canon EOS ", "").replace("Canon", "").replace("DIGITAL", "");
			}
			cameraName = cameraName.replace("MODEL-NAME", "ILCE-1");
			cameraNameText.setText(cameraName);
		}
		// The state refresh, the battery task and the two property reads below repopulate the
		// status area on every resume.
		refreshCameraState();

		DebugLog.logDebug();
		BatteryInfoTask batteryInfoTask = new BatteryInfoTask();
		batteryInfoTask.execute();

		// Post the current battery and available shots values
		CRProperty prop = CRProperty.readProperty(ptpLib.PtpGetBatteryPowerPropertyCode());
		// Each value is posted only when its property could be read; the sticky PtpValueWrapperD2
		// and SdAvailableShotsProperty handlers in this class then redraw the battery icon and the
		// shot count.
		if (prop != null) {
			EventBus.getDefault().post(new PtpValueWrapperD2(prop));
		}

		prop = CRProperty.readProperty(ptpLib.PtpGetAvailableShotsPropertyCode());
		if (prop != null) {
			EventBus.getDefault().post(new SdAvailableShotsProperty(prop));
		}

		if (AppSettings.isClientMode()) {
			// Always hidden in client mode
			i = 8;
		}
		// i is 0 (VISIBLE) unless client mode set it to 8 (GONE).
		clientModePanel.setVisibility(i);
	}

	@Override
	public final void onStart() {
		super.onStart();
		EventBus eventBus = EventBus.getDefault();
		boolean notRegistered = true;
		// The check runs under the bus's monitor. An instance that is already registered skips all
		// setup below and only starts a transfer thread.
		synchronized (eventBus) {
			if (eventBus.isRegistered(this)) {
				notRegistered = false;
			}
		}

		if (notRegistered) {
			// Register for events
			EventBus.getDefault().register(this);

			// A bulb monitor thread is started only while BulbModeMonitor.instance is still null.
			if (BulbModeMonitor.instance == null) {
				new Thread(new androidx.emoji2.text.o_2(4)).start();
			}

			Context launchCtx = CRApplication.instance.getApplicationContext();
			// Launch counter: the stored value, default 0, plus one is written back, so the first
			// launch stores 1.
			int appLaunches = PreferenceManager.getDefaultSharedPreferences(launchCtx).getInt(launchCtx.getString(R.string.preference_app_start_counter_key), 0) + 1;
			launchCtx = CRApplication.instance.getApplicationContext();
			PreferenceManager.getDefaultSharedPreferences(launchCtx).edit().putInt(launchCtx.getString(R.string.preference_app_start_counter_key), appLaunches).apply();

			CameraUtils.runOnMainThread(new androidx.emoji2.text.o_2(1));

			PtpLibrary ptpLib = PtpLibrary.INSTANCE;
			// Mirror up is applied from its preference only when IsCanon and SupportsMirrorUp are
			// positive and the app mode is 1; onSharedPreferenceChanged applies later changes
			// without the mode check.
			if ((ptpLib.PtpGenericInterface_IsCanon() > 0) && (ptpLib.PtpGenericInterface_SupportsMirrorUp() > 0) && (CRApplication.instance.mode == 1)) {
				Context ctx = CRApplication.instance.getApplicationContext();
				boolean mirrorUp = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_mirror_up_key), false);
				ModeToggleTask task = new ModeToggleTask(mirrorUp);
				task.text = "Setting mirror up mode...";
				task.execute();
			}

			Context ctx = CRApplication.instance.getApplicationContext();
			String prevSerialNumber = PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.preference_camera_serial_number_key), "");
			String serialNumber = ptpLib.PtpGenericInterface_CameraSerialNumber();
			// Times are in seconds, so 21600 is six hours. The previous serial and timestamp are
			// read before the new ones are written below, so the check compares against the last
			// connection.
			long   currentTime = System.currentTimeMillis() / 1000L;
			ctx = CRApplication.instance.getApplicationContext();
			long prevTime = PreferenceManager.getDefaultSharedPreferences(ctx).getLong(ctx.getString(R.string.preference_connect_timestamp_key), 0);
			File   cached = new File(CRApplication.instance.getCacheDir() + "/sessionIds.bin");
			// The prompt appears only when the serial matches ignoring case, the last connection
			// was under 21600 s ago and sessionIds.bin exists; e.g. prevTime 1000 and currentTime
			// 20000 gives 19000 < 21600. Otherwise the old session is cleared and a fresh transfer
			// thread starts.
			if (serialNumber != null && serialNumber.equalsIgnoreCase(prevSerialNumber) && ((currentTime - prevTime) < 21600) && cached.exists()) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
				alertBuilder.setMessage("Would you like to load the previous session?");
				alertBuilder.setPositiveButton("Load Session", new CameraDialogClickListener(this, 1));
				alertBuilder.setNegativeButton("Cancel", new CameraDialogClickListener(this, 0));
				alertBuilder.show();
			} else {
				clearSessionIds();
				startTransfer();
			}
			ctx = CRApplication.instance.getApplicationContext();
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.preference_camera_serial_number_key), serialNumber).apply();
			// The e-mail registration sends this model with the serial above.
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(R.string.notification_camera), ptpLib.PtpGenericInterface_GetCameraName()).apply();

			ctx = CRApplication.instance.getApplicationContext();
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(ctx.getString(R.string.preference_connect_timestamp_key), currentTime).apply();

			// Check whether the live view selector is set to Movie.
			if (ptpLib.PtpGenericInterface_IsLiveViewSelectorSetToMovie() > 0) {
				Thread dialThread = new Thread(new CameraEventRunnable(this, 0));
				dialThread.start();
			}
		} else {
			// Already registered: only the transfer thread is restarted; the prompt, launch
			// counter and mirror-up command are not repeated.
			startTransfer();
		}

		DebugLog.logDebug();
	}

	@Override
	public final void onBegin() {
		// Steps one item forward in the strip.
		moveSelection(1);
	}

	@Override
	public final void onEnd() {
		// Steps one item back in the strip.
		moveSelection(-1);
	}

	public final void clearSessionIds() {
		DebugLog.logDebug();

		// Both lists are replaced with new empty ones rather than cleared, so any other holder of
		// the old list objects keeps their contents.
		ArrayList objectIds = new ArrayList();
		sessionObjectIds = objectIds;
		objectIds = new ArrayList();
		sessionObjectNames = objectIds;

		try {
			// Without the file the next onStart offers no reload unless saveSessionIds writes it
			// again; a missing file just makes delete() return false.
			File file = new File(CRApplication.instance.getCacheDir() + "/sessionIds.bin");
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void startTransfer() {
		DebugLog.log();
		// sessionState 2 lets the ObjectInfoFlags handler process events and queue newcomers
		// behind pending ones. Each call starts a new CameraEventRunnable thread with code 1;
		// callers include onStart and the focus-stack end, settings-changed and shutter-release
		// handlers.
		sessionState = 2;
		Thread transferThread = new Thread(new CameraEventRunnable(this, 1));
		transferThread.start();
	}

	public final void refreshOptionsMenu() {
		// getActivity() is null while the fragment is detached, so a refresh requested then is
		// ignored.
		Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	public final void updateClientMode() {
		if (AppSettings.isClientMode()) {
			// In client mode with a camera connected, an active mode is stopped first: mode 2
			// through LiveViewToggleEvent(false) and mode 3 through FlagHolderM(false), which this
			// class handles as setLiveView(false) and setMovieMode(false). Mode 4 instead shows an
			// error and turns client mode back off.
			if (connection.ArgUtils.isCameraConnected()) {
				int mode = CRApplication.instance.mode;
				if (mode == 2) {
					EventBus.getDefault().post(new LiveViewToggleEvent(false));
				} else if (mode == 3) {
					EventBus.getDefault().post(new FlagHolderM(false));
				} else if (mode == 4) {
					CameraUtils.showError("Please stop video recording before turning on client mode", (short) 0);
					AppSettings.setClientMode(false);
				}
				PtpLibrary ptpLib = PtpLibrary.INSTANCE;
				// For cameras where IsNikon or IsFuji is positive, connection mode is switched off
				// while client mode is on.
				if ((ptpLib.PtpGenericInterface_IsNikon() > 0 || (ptpLib.PtpGenericInterface_IsFuji() > 0)) && AppSettings.isConnectionModeEnabled()) {
					JalveBexPreferencesFragment.setConnectionMode(false);
				}
			}

			clientModePanel.setVisibility(8);
		} else {
			clientModePanel.setVisibility(0);
		}

		refreshOptionsMenu();
	}

	public final boolean moveSelection(int direction) {
		PhotoAdapter adapter = this.adapter;

		ObjectInfo objectInfo = null;
		// The current item is read only when currentPosition is a valid index; each item is a Pair
		// whose first element is the ObjectInfo.
		if (adapter.currentPosition >= 0 && adapter.currentPosition < adapter.items.size()) {
			objectInfo = (ObjectInfo) ((Pair) adapter.items.get(adapter.currentPosition)).first;
		}

		if (objectInfo != null) {
			int newPosition = this.adapter.currentPosition + direction;
			// The move stays inside the list: position 3 of 10 with direction 1 gives 4, while
			// position 9 with direction 1 gives 10 and nothing happens.
			if (newPosition < this.adapter.items.size() && newPosition >= 0) {
				int scrollPosition = Math.min(this.adapter.items.size(), Math.max(0, newPosition));
				ItemViewHolder itemViewHolder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(newPosition);
				// With no bound view holder for the target, a ScrollActionListener holding the
				// direction is added, the strip scrolls, and false is returned; a bound holder is
				// tapped directly and true returned.
				if (itemViewHolder == null) {
					ScrollActionListener listener = new ScrollActionListener(this, direction, 0);
					recyclerView.addOnScrollListener(listener);
					recyclerView.smoothScrollToPosition(scrollPosition);
					return false;
				}
				recyclerView.smoothScrollToPosition(scrollPosition);
				itemViewHolder.notifyTapped();
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.cameraCardContentsButton) {
			DebugLog.log();
			// Before opening card contents, mode 2 or mode 3 is stopped through the same events
			// updateClientMode posts; mode 4 only logs a message and returns.
			int mode = CRApplication.instance.mode;
			if (mode == 2) {
				EventBus.getDefault().post(new LiveViewToggleEvent(false));
			} else if (mode == 4) {
				CameraUtils.logTaggedMessage(null, "Cannot view card contents during video recording.");
				return;
			} else if (mode == 3) {
				EventBus.getDefault().post(new FlagHolderM(false));
			}

			Intent intent = new Intent( getContext(), CardContentsActivity.class);
			PtpLibrary ptpLib = PtpLibrary.INSTANCE;
			// The card-contents screen gets image source 4 when IsSony or IsFuji is positive and 2
			// otherwise.
			if (ptpLib.PtpGenericInterface_IsSony() > 0 || ptpLib.PtpGenericInterface_IsFuji() > 0) {
				intent.putExtra("CardContentsImageSource", 4);
			} else {
				intent.putExtra("CardContentsImageSource", 2);
			}
			startActivity(intent);

		} else if (view.getId() == R.id.local_image) {
			DebugLog.log();
			// User has tapped the local image icon.
			if (CameraUtils.checkStoragePermission(this)) {
				CameraUtils.saveImageToDevice(selectedObject, CRApplication.instance.getApplicationContext());
			}
		} else if (view.getId() == R.id.local_movie) {
			if (CameraUtils.checkStoragePermission(this)) {
				// new File(null) throws NullPointerException, so this path relies on a selection
				// having set selectedFilePath.
				File localFile = new File(selectedFilePath);
				ImageTransfer.shareFile(getContext(), localFile);
			}
		} else if (view.getId() == R.id.local_options) {
			ImageTransfer.uploadToFtp(selectedFilePath);
		} else if (view.getId() == R.id.dropbox_transfer) {
			ImageTransfer.uploadToDropbox(getContext(), selectedFilePath);
		} else if (view.getId() == R.id.share_file) {
			ImageTransfer.shareImage(selectedObject);
		} else if (view.getId() == R.id.ftp_transfer) {
			ImageTransfer.transferToSdCard(selectedObject);
		} else if (view.getId() == R.id.print_file) {
			ImageTransfer.printImage((new File(selectedFilePath).getAbsolutePath()), true);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(SdAvailableShotsProperty event) {

		try {
			// Sticky, so the last posted count is delivered as soon as this fragment registers.
			// The count is hidden when IsSony is nonzero.
			if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0) {
				shotsText.setVisibility(8);
			} else {
				String temp = Integer.toString(event.sdAvailableShots);
				DebugLog.log(temp);
				shotsText.setText("Shots: " + temp);
				// Fewer than 5 shots turns the text red (-65536 is Color.RED), otherwise white
				// (-1): a count of 4 is red and 5 is white.
				if (event.sdAvailableShots < 5) {
					shotsText.setTextColor(-65536);
				} else {
					shotsText.setTextColor(-1);
				}
				if (event.sdAvailableShots == 0) {
					// At 0 a MessageTimerTask runs once after 1000 ms; the flag stops repeated 0
					// events from scheduling more, and any nonzero count re-arms it.
					if (!shotsTimerScheduled) {
						new Timer().schedule(new MessageTimerTask(0, this), 1000L);
						shotsTimerScheduled = true;
					}
				} else {
					shotsTimerScheduled = false;
				}
			}
		} catch (Exception e) {
			// Any exception is printed and the event is dropped.
			e.printStackTrace();
		}
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Fragment.getString needs the fragment attached to a context; the listener is registered
		// in onCreateView and removed in onDestroy.
		if (key.equals(getString(R.string.preference_default_photo_download_mode_key))) {
			updateClientMode();
		} else if (key.equals(getString(R.string.preference_mirror_up_key))) {
			PtpLibrary ptpLib = PtpLibrary.INSTANCE;
			// Mirror-up changes are sent only when IsCanon and SupportsMirrorUp are positive; the
			// new value is read back from the default preferences.
			if (ptpLib.PtpGenericInterface_IsCanon() > 0 && ptpLib.PtpGenericInterface_SupportsMirrorUp() > 0) {
				Context ctx = CRApplication.instance.getApplicationContext();
				boolean mirrorUp = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_mirror_up_key), false);
				ModeToggleTask task = new ModeToggleTask(mirrorUp);
				task.text = "Setting mirror up mode...";
				task.execute();
			}
		} else if (key.equals(getString(R.string.preference_skip_raws_for_fuji_key)) && PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
			// The skip-RAWs flag is sent through ModeToggleTask(0, skipRaws), and only when IsFuji
			// is positive.
			Context ctx = CRApplication.instance.getApplicationContext();
			boolean skipRaws = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_skip_raws_for_fuji_key), false);
			ModeToggleTask task = new ModeToggleTask(0, skipRaws);
			task.text = "Setting Fuji Skip RAWs flag...";
			task.execute();
		} else if (key.equals(getString(R.string.preference_auto_copy_images_to_sdcard_key)) || key.equals(getString(R.string.preference_sdcard_transfer_key)) || key.equals(getString(R.string.preference_sdcardimages_destination_key))) {
			// Any of the three SD-card keys reconfigures SD transfer; only the auto-copy key also
			// logs the speed warning first.
			if (key.equals(getString(R.string.preference_auto_copy_images_to_sdcard_key))) {
				CameraUtils.logTaggedMessage("Warning", "Automatically copying to the JalveBex 2 SD card will slow down the transfer of images to the mobile device.");
			}
			configureSdTransfer();
		}
	}

	public final void setSelectedObject(String filePath, ObjectInfo selectedObject) {
		DebugLog.logDebug(filePath);

		// selectedFilePath drives menu visibility in onPrepareOptionsMenu, so the menu is
		// invalidated after each change; passing nulls clears the selection.
		selectedFilePath = filePath;
		this.selectedObject = selectedObject;
		refreshOptionsMenu();
	}

	public final void saveSessionIds() {
		try {
			// The file is rewritten on each call. The id list wins when non-empty; with ids empty
			// and names [A.JPG], the names are written; with both empty, the file holds only the
			// stream header.
			File file = new File(CRApplication.instance.getCacheDir() + "/sessionIds.bin");
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			if (sessionObjectIds != null && sessionObjectIds.size() > 0) {
				out.writeObject(sessionObjectIds);
			} else if (sessionObjectNames != null && sessionObjectNames.size() > 0) {
				out.writeObject(sessionObjectNames);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(PtpValueWrapperD2 event) {
		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		CRProperty prop = (CRProperty) event.value;

		// The library turns the raw battery property value into a percentage, drawn as a 120 by
		// 120 icon with the third flag false; the BatteryInfoHolder handler draws its icon with
		// that flag set from the current.
		byte percentage = ptpLib.PtpGenericInterface_BatteryPercentage(prop.value);
		DebugLog.log(percentage);

		Bitmap indicator = ArgUtils.drawBatteryIcon(new PointF(120.0F, 120.0F), percentage, false);
		batteryLevelIcon.setImageBitmap(indicator);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SdCardStatusEvent event) {

		// Status 0 dims the icon to half alpha and blanks the text; the error appears once when
		// IsSony or IsFuji is positive, and any other status re-arms it.
		if (event.status == 0) {
			sdCardIcon.setAlpha(0.5f);
			sdCardText.setText("");

			if (!sdWarningShown) {
				PtpLibrary ptpLib = PtpLibrary.INSTANCE;
				if (ptpLib.PtpGenericInterface_IsSony() > 0 || ptpLib.PtpGenericInterface_IsFuji() > 0) {
					CameraUtils.showError("Unable to determine JalveBex SD card status! An SD card is required to capture images.");
					sdWarningShown = true;
				}
			}
		} else {
			sdWarningShown = false;
			sdCardIcon.setAlpha(1.0f);
			// 500,000,000 bytes or less turns the text red. Units are decimal: 2,360,000,000 bytes
			// gives 2.36 and shows "2.4 GB", 750,000,000 gives 0.75 and shows "750 MB", and
			// exactly 1,000,000,000 is not above 1 so shows "1000 MB".
			if (event.freeBytes <= 500000000L) {
				sdCardText.setTextColor(-65536);
			} else {
				sdCardText.setTextColor(-1);
			}

			float freeGb = (float) event.freeBytes / 1000000000.0f;
			if (freeGb > 1.0f) {
				sdCardText.setText(String.format("%.1f GB", freeGb));
			} else {
				int freeMb = (int) ((float) event.freeBytes / 1000000.0f);
				sdCardText.setText(String.format("%d MB", freeMb));
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FocusStackEndEvent event) {

		// Ends the busy period begun by FocusStackStartEvent and starts a transfer thread.
		busy = false;
		startTransfer();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FocusStackStartEvent event) {
		busy = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ObjectInfoFlags event) {
		// The flags are read under local names: isLocked becomes loadFromCache and isSimple
		// becomes reduceConnection; together they set downloadImage further down.
		boolean isCached         = event.isCached;
		boolean loadFromCache    = event.isLocked;
		boolean reduceConnection = event.isSimple;

		DebugLog.log(event.info.getName());

		// If the camera information hasn't been loaded yet, do that first
		if (CRApplication.ready) {
			FocalLengthTask task = new FocalLengthTask(event.info);
			task.text = "Getting focal length...";
			task.execute();
			// ready is cleared after one focal-length task, so only the first event after it is
			// set takes this branch, and that event is neither queued nor downloaded.
			CRApplication.ready = false;
		} else if (!busy && sessionState != 0) {
			// Buffer object events if another event is in process
			synchronized (pendingLock) {
				// While sessionState is 2 and earlier events are still pending, a new event,
				// compared by equals, joins the back of the queue instead of overtaking them; an
				// empty queue lets it through.
				if ((pendingEvents.size() > 0) && (pendingEvents.contains(event) == false) && (sessionState == 2)) {
					DebugLog.log(event.info.getName(), event.info.objectId);
					pendingEvents.add(event);
					return;
				}
			}

			if (isCached == false) {
				// Skip objects that are empty, that don't match the current image format,
				// or that have already been handled.
				ObjectInfo info = event.info;
				// skipObj starts true, so a null info or an exception during the checks also skips
				// the object.
				boolean skipObj = true;
				if (info != null) {
					try {
						if (info.getStruct().objectCompressedSize == 0) {
							DebugLog.log();
						} else {
							PtpLibrary ptpLib = PtpLibrary.INSTANCE;
							// Format pairing: a RAW object is skipped when the camera's image
							// format is RAW+JPG or JPG, and a JPG object when it is RAW.
							if ((ptpLib.PtpGenericInterface_IsRawFormat(info.getObjectFormat()) > 0) &&
									((ptpLib.PtpGenericInterface_IsImageFormatRawPlusJpg() > 0) || (ptpLib.PtpGenericInterface_IsImageFormatJpg() > 0))) {
								DebugLog.log();
							} else if ((ptpLib.PtpGenericInterface_IsJpgFormat(info.getObjectFormat()) > 0) &&
									(ptpLib.PtpGenericInterface_IsImageFormatRaw() > 0)) {
								DebugLog.log();
							} else if (CameraUtils.statusMessage == null || !CameraUtils.statusMessage.equalsIgnoreCase(info.getName())) {
								CameraUtils.statusMessage = info.getName();
								skipObj = false;
							} else {
								DebugLog.log();
							}
						}
					} catch (Exception e) {
						e.getLocalizedMessage();
						DebugLog.logError();
					}
				}
				if (skipObj) {
					DebugLog.log();
					return;
				}
			}

			boolean downloadImage;
			// With reduceConnection set, the full image is downloaded only when download mode is
			// On in any case and the object is not a movie; otherwise loadFromCache decides.
			if (reduceConnection) {
				downloadImage = AppSettings.getDownloadMode().equalsIgnoreCase("On") && event.info.isMovie() == false;
			} else {
				downloadImage = loadFromCache;
			}

			ThumbnailDownloadTask thumbnailDownloadTask = new ThumbnailDownloadTask(this, adapter, recyclerView, event.info, downloadImage);
			// In download mode ON the thumbnail task runs silently; any other mode shows the
			// "Downloading <name> thumbnail..." text.
			if (!AppSettings.getDownloadMode().equalsIgnoreCase("ON")) {
				thumbnailDownloadTask.text = IconPathHelper.concat("Downloading ", event.info.getName(), " thumbnail...");
			} else {
				thumbnailDownloadTask.silent = true;
			}
			thumbnailDownloadTask.execute();
		} else {
			// Busy, or sessionState 0: the event is queued under pendingLock.
			DebugLog.log(event.info.getName(), event.info.objectId);
			synchronized (pendingLock) {
				pendingEvents.add(event);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SettingsChangedEvent event) {
		DebugLog.log();
		// Clears busy, dismisses the open progress dialogs and nulls them so the next progress
		// event opens a fresh one, then starts a transfer thread.
		busy = false;
		if (focusStackDialog != null) {
			DebugLog.log();
			focusStackDialog.dismiss();
			focusStackDialog = null;
		}
		if (hdrDialog != null) {
			DebugLog.log();
			hdrDialog.dismiss();
			hdrDialog = null;
		}
		startTransfer();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FlagHolderK event) {
		boolean focusOn = event.value;
		DebugLog.logDebug(focusOn);

		// The FlagHolderK value goes to ModeToggleTask with mode argument 1.
		ModeToggleTask task = new ModeToggleTask(focusOn, 1);
		task.text = "Toggling Focus...";
		task.execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ImageTransformSnapshot event) {

		// Touch focus is ignored in mode 1 and refused with an error when CanTouchFocus returns 0.
		if (CRApplication.instance.mode == 1) {
			DebugLog.logWarning();
			return;
		}

		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		if (ptpLib.PtpGenericInterface_CanTouchFocus() == 0) {
			DebugLog.logWarning();
			CameraUtils.showError("Camera does not support touch focus.", (short) 0);
			return;
		}

		// Touch focus needs auto focus on Canon and Nikon.
		if ((ptpLib.PtpGenericInterface_IsCanon() > 0 && ptpLib.PtpGenericInterface_IsFocusAuto() == 0)
				|| (ptpLib.PtpGenericInterface_IsNikon() > 0 && ptpLib.PtpNikonInterface_IsAutoFocus((byte) 1) == 0)) {
			DebugLog.logWarning();
			CameraUtils.showError("Focus must be set to auto on the lens/camera to touch focus.", (short) 0);
			return;
		}

		// The tap offset is mapped to normalized image coordinates; a point with either coordinate
		// below 0 or above 1, such as (1.2, 0.5), is only logged. Valid points go to
		// DeleteImagesTask with code 2.
		PointF point = CameraUtils.toNormalizedImagePoint(new PointF(event.offsetX, event.offsetY), event.view);
		if ((point.x < 0.0f) || (point.y < 0.0f) || (point.x > 1.0f) || (point.y > 1.0f)) {
			DebugLog.log();
		} else {
			DeleteImagesTask imageTransformTask = new DeleteImagesTask(point, 2);
			imageTransformTask.text = "Setting Focus...";
			imageTransformTask.execute();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ImageTransform event) {

		// Zoom requests in mode 1 return silently.
		if (CRApplication.instance.mode == 1) {
			return;
		}

		// Sony does not support zoom when the focus mode is AF-C.
		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		if (ptpLib.PtpGenericInterface_IsSony() > 0) {
			CRProperty property = CRProperty.readProperty(0x500a);
			if ((property != null) && (property.value == 0x8004)) {
				CameraUtils.showError("Cannot zoom when focus mode is AF-C.", (short) 0);
				return;
			}
		}

		PointF point = CameraUtils.toNormalizedImagePoint(new PointF(event.offsetX, event.offsetY), event.view);
		if (point.x < 0.0f || point.y < 0.0f || point.x > 1.0f || point.y > 1.0f) {
			DebugLog.log();
		} else {
			ptpLib.PtpGenericInterface_GetLastLiveViewOrientation();

			// Step the zoom level: off to 100%, 100% to 200% when enabled and supported, otherwise back to off
			byte currentZoomLevel = ptpLib.PtpGenericInterface_GetLiveViewZoomLevel((byte) 1);

			// Trace: a reading of 0 keeps 100; 100 becomes 200 only with the preference on and
			// Has200ZoomLevel positive, else 0; any other reading becomes 0. The chosen level and
			// point go to LiveViewTask.
			int zoomLevel = 100;
			if (currentZoomLevel != 0) {
				if (currentZoomLevel == 100) {
					Context ctx = CRApplication.instance.getApplicationContext();
					boolean enable200Zoom = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.preference_200_percent_zoom_key), false);
					if (enable200Zoom && ptpLib.PtpGenericInterface_Has200ZoomLevel() > 0) {
						zoomLevel = 200;
					} else {
						zoomLevel = 0;
					}
				} else {
					zoomLevel = 0;
				}
			}

			LiveViewTask zoomTask = new LiveViewTask(point, zoomLevel);
			zoomTask.text = "Setting zoom level...";
			zoomTask.execute();
		}
	}

	@Subscribe
	public void onEvent(ShutterEvent event) {
		boolean shutterDown = event.enabled;

		// With no threadMode, EventBus delivers on the posting thread. busy follows the shutter
		// flag, and release starts a transfer thread.
		busy = shutterDown;
		if (!shutterDown) {
			startTransfer();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ObjectInfoHolderY event) {
		DebugLog.log(event.info.objectId);

		adapter.removePhoto(event.info);
		// If the object that's been deleted is currently selected, stop displaying the image
		if (selectedObject != null) {
			// Ids must match, and an id of -1 also needs the names to match ignoring case: two -1
			// objects named IMG_1.JPG and img_1.jpg match.
			if (event.info.objectId == selectedObject.objectId
					&& ((event.info.objectId != -1) || event.info.getName().equalsIgnoreCase(selectedObject.getName()))) {
				imageFragment.showFile(null, null);
				setSelectedObject(null, null);
			}
		}

		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		// The object is also dropped from the native cache.
		ptpLib.PtpCache_DeleteObject(event.info.getStruct());
		// Integer.valueOf picks the remove(Object) overload; a plain int would be taken as a list
		// index. Names are tried only when the id was not found, and the file is rewritten only
		// when a list changed.
		if (sessionObjectIds == null || !sessionObjectIds.remove(Integer.valueOf(event.info.objectId))) {
			if (sessionObjectNames != null && sessionObjectNames.remove(event.info.getName())) {
				saveSessionIds();
			}
		} else {
			saveSessionIds();
		}

		// Refresh the camera state on Sony or Fuji after a delete.
		if (ptpLib.PtpGenericInterface_IsSony() > 0 || ptpLib.PtpGenericInterface_IsFuji() > 0) {
			refreshCameraState();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ObjectInfoHolderO event) {
		DebugLog.log(event.info.getName());
		// The save runs on a new thread with ButtonStateRunnable code 10 only when storage
		// permission is held; otherwise an error is logged. onRequestPermissionsResult posts this
		// event again after a grant.
		if (!CameraUtils.checkStoragePermission(this)) {
			DebugLog.logError();
		} else {
			new Thread(new ButtonStateRunnable(this, 10, event)).start();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NamedObjectInfo event) {
		// Ignored unless resumed, so a selection event arriving while paused leaves the image and
		// menu unchanged.
		if (resumed) {
			imageFragment.showFile(event.name, event.info);
			setSelectedObject(event.name, event.info);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ObjectInfoHolderN event) {

		// A null info clears the displayed image and the selection.
		if (event.info == null) {
			DebugLog.log();
			imageFragment.showFile(null, null);
			setSelectedObject(null, null);
			return;
		}
		String objName = event.info.getName();
		if (objName == null) {
			objName = "Invalid Filename";
		}
		DebugLog.log(objName);

		// The mode before the download is passed to BusyRetryDownloadTask; mode 2 or 3 is switched
		// off first, mode 4 stops here, and other modes download as they are.
		int modeToDisable = CRApplication.instance.mode;
		if (modeToDisable == 2) {
			// Turn off live view before downloading the image
			setLiveView(false);
		} else if (modeToDisable == 3) {
			setMovieMode(false);
		} else if (modeToDisable == 4) {
			// Don't attempt to download an image while a movie is being recorded.
			CameraUtils.showError("Cannot show images during movie recording.", (short) 0);
			return;
		}

		BusyRetryDownloadTask imageDownloadTask = new BusyRetryDownloadTask(event.info, modeToDisable);

		// As with thumbnails, download mode ON runs silently and any other mode shows progress
		// text.
		if (!AppSettings.getDownloadMode().equalsIgnoreCase("ON")) {
			imageDownloadTask.text = IconPathHelper.concat("Downloading ", event.info.getName(), "...");
		} else {
			imageDownloadTask.silent = true;
		}
		imageDownloadTask.execute();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(ClearObjectsEvent event) {
		clearSessionIds();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ObjectInfoHolderX event) {
		// The selection follows the camera only when download mode is Camera, ignoring case, and
		// the object is not already selected.
		boolean displayImage = AppSettings.getDownloadMode().equalsIgnoreCase("Camera");

		if (displayImage) {
			boolean needItem = true;
			if (selectedObject != null && selectedObject.equals(event.info)) {
				needItem = false;
			}

			if (needItem) {
				PhotoAdapter photoAdapter = adapter;
				ObjectInfo info = event.info;
				// Linear search by equals over the adapter's Pairs; itemIndex ends at -1 when
				// items is null or nothing matches.
				int itemIndex = 0;
				while (true) {
					ArrayList items = photoAdapter.items;
					if (items == null || itemIndex >= items.size()) {
						itemIndex = -1;
						break;
					}
					if (info.equals(((Pair) items.get(itemIndex)).first)) {
						break;
					}
					itemIndex++;
				}
				// A found item is tapped directly when its view holder is bound; otherwise the
				// strip jumps there with a ScrollActionListener in mode 1 added. A missing item is
				// loaded on a new ObjectInfoLoader thread.
				if (itemIndex >= 0) {
					// Clear last item's selected state
					adapter.clearSelection(recyclerView);
					ItemViewHolder viewHolder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(itemIndex);
					// Ensure the index is on the screen before trying to set the indicator.
					if (viewHolder == null) {
						recyclerView.addOnScrollListener(new ScrollActionListener(this, itemIndex, 1));
						recyclerView.scrollToPosition(itemIndex);
					} else {
						viewHolder.notifyTapped();
					}
				} else {
					new Thread(new ObjectInfoLoader(event)).start();
				}
			}
		}

		// Check for a new rating
		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		// When IsCanon is positive the rating is read into a one-int buffer, and get() reads index
		// 0. Only when the object info reads back OK with a different rating are the native cache
		// and RatingStore updated; an unchanged rating writes nothing.
		if (ptpLib.PtpGenericInterface_IsCanon() > 0) {
			IntBuffer buffer = IntBuffer.allocate(1);
			int response = ptpLib.PtpEosInterface_GetRating(event.info.objectId, 0, buffer);
			if (response == PtpLibrary.PTP_Response_OK) {
				int rating = buffer.get();

				ObjectInfo objectInfo = event.info;
				DebugLog.log(objectInfo.objectId, rating);
				PtpObjectInfoStruct.ByReference  objInfoConst = new PtpObjectInfoStruct.ByReference();
				objInfoConst.objectId = objectInfo.objectId;

				response = ptpLib.Native_GetObjectInfo(objInfoConst, (byte) 0);
				if (response == PtpLibrary.PTP_Response_OK) {
					if (objInfoConst.rating != rating) {
						objInfoConst.rating = rating;
						ptpLib.PtpCache_AddObjectInfoToCache(objInfoConst);
						RatingStore.instance.updateRating(new ObjectInfo(objInfoConst), (byte) rating);
					}
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ModeChangedEvent event) {

		// True clears the strip's selection and the selected object; false completes the deferred
		// start from setMovieMode while liveViewStartPending is set.
		if (event.value) {
			adapter.clearSelection(recyclerView);
			setSelectedObject(null, null);
		} else {
			if (liveViewStartPending) {
				setMovieMode(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LiveViewToggleEvent event) {
		// LiveViewToggleEvent and FlagHolderM, posted by updateClientMode and onClick, map
		// straight to setLiveView and setMovieMode.
		setLiveView(event.enabled);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FlagHolderM event) {
		setMovieMode(event.value);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MovieModeChangedEvent event) {

		// Same pattern as ModeChangedEvent, with movieStartPending completing the deferred start
		// from setLiveView.
		if (event.value) {
			adapter.clearSelection(recyclerView);
			setSelectedObject(null, null);
		} else {
			if (movieStartPending) {
				setLiveView(true);
			}
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(RatingTouchListener event) {
		PtpLibrary ptpLib = PtpLibrary.INSTANCE;
		// Sticky, and acted on only when IsSony is nonzero; a null property is ignored.
		if (ptpLib.PtpGenericInterface_IsSony() == 0) {
			return;
		}

		CRProperty prop = (CRProperty) event.value;
		if (prop != null) {
			boolean recording = (prop.value == 1);
			// Sony only; a property value of 1 means recording. Starting to record from any mode
			// other than 3 or 4 first enters mode 3, starting the capture thread and posting
			// MovieModeChangedEvent(true), then moves to mode 4. Stopping only steps 4 back to 3, so
			// the capture thread keeps running.
			if (recording) {
				if ((CRApplication.instance.mode != 4)) {
					if (CRApplication.instance.mode != 3) {
						CRApplication.instance.mode = 3;
						startCaptureThread();
						EventBus.getDefault().post(new MovieModeChangedEvent(true));
					}
					CRApplication.instance.mode = 4;
					EventBus.getDefault().post(new IntHolder(3));
				}
			} else {
				if (CRApplication.instance.mode == 4) {
					CRApplication.instance.mode = 3;
					EventBus.getDefault().post(new IntHolder(2));
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BatteryInfoHolder event) {
		// The charging flag is set when averageCurrent is positive; the text shows stateOfCharge
		// as an int, e.g. 87 becomes "87%".
		PointF size = new PointF(120.0F, 120.0F);
		BatteryInfoStruct batteryInfoStruct = event.info;
		Bitmap batteryIndicator = ArgUtils.drawBatteryIcon(size,
				batteryInfoStruct.stateOfCharge,
				batteryInfoStruct.averageCurrent > 0);

		batteryStateIcon.setImageBitmap(batteryIndicator);
		batteryStateText.setText(((int) event.info.stateOfCharge) + "%");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BoxedBoolean event) {
		boolean cardInserted = event.flag;

		// Insertion only logs a message; removal refreshes the camera state.
		if (cardInserted) {
			CameraUtils.logMessage("SD Card inserted into the JalveBex");
		} else {
			refreshCameraState();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FragmentHolderE event) {
		Fragment fragment = event.fragment;

		// At most one tab fragment is kept: the previous one is removed in its own commit before
		// the new one is added.
		if (currentTabFragment != null) {
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.remove(currentTabFragment);
			transaction.commit();
			currentTabFragment = null;
		}

		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// TripodTabFragment goes right, FocusStackFragment goes middle except on tablets, and
		// everything else, including focus stack on tablets, goes left.
		if (fragment instanceof TripodTabFragment) {
			transaction.add(R.id.camera_fragment_container_right, fragment);
		} else if (fragment instanceof FocusStackFragment && !CameraUtils.isTablet()) {
			transaction.add(R.id.camera_fragment_container_middle, fragment);
		} else {
			transaction.add(R.id.camera_fragment_container_left, fragment);
		}
		transaction.commit();

		currentTabFragment = fragment;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FragmentHolder event) {
		Fragment fragment = event.fragment;

		// Removes whichever fragment the event carries and forgets currentTabFragment whether or
		// not it was the same one.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.remove(fragment);
		transaction.commit();

		currentTabFragment = null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RepeatCaptureStruct event) {

		// A dialog opens only for an unfinished run; once open it updates on every event,
		// including the last: 3 of 10 opens it, 10 of 10 shows completion. 10 of 10 with no dialog
		// is ignored, and the SettingsChangedEvent handler dismisses it.
		if (event.shotsTakenFeedback != event.numShots || focusStackDialog != null) {
			if (focusStackDialog == null) {
				focusStackDialog = new ProgressDialogFragment();
				ProgressDialogFragment progressDialog = focusStackDialog;
				short shotsTakenFeedback = event.shotsTakenFeedback;
				short numShots           = event.numShots;
				FragmentManager manager = getChildFragmentManager();
				DebugLog.log((int) shotsTakenFeedback, (int) numShots);
				progressDialog.shotsDone = shotsTakenFeedback;
				progressDialog.shotsTotal = numShots;
				progressDialog.show(manager, "FocusStackFeedbackDlg");
			} else {
				focusStackDialog.shotsDone = event.shotsTakenFeedback;
				focusStackDialog.shotsTotal = event.numShots;
				focusStackDialog.updateProgress();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(HdrCaptureStruct event) {

		DebugLog.log(event.hdrShotsTakenFeedback, event.hdrNumShots);

		// Same rule as the repeat-capture dialog: a finished count with no dialog is ignored,
		// otherwise the dialog is created or its counts updated.
		if (hdrDialog == null) {
			if (event.hdrShotsTakenFeedback == event.hdrNumShots) {
				return;
			}
			hdrDialog = new HdrPerformingFragment();
			HdrPerformingFragment progressDialog = hdrDialog;
			short shotsTakenFeedback = event.hdrShotsTakenFeedback;
			short numShots           = event.hdrNumShots;
			FragmentManager manager = getChildFragmentManager();
			DebugLog.log((int) shotsTakenFeedback, (int) numShots);
			progressDialog.completedShots = shotsTakenFeedback;
			progressDialog.totalShots = numShots;
			progressDialog.show(manager, "HdrFeedbackDialog");
		} else {
			short shotsTakenFeedback = event.hdrShotsTakenFeedback;
			short numShots           = event.hdrNumShots;
			hdrDialog.completedShots = shotsTakenFeedback;
			hdrDialog.totalShots = numShots;
			hdrDialog.updateProgress();
		}
	}
}
