package com.jalvebex.jalvebex2.ptpLibrary.support;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import camera.AutoExposureProperty;
import app.camera.CameraStateChangedEvent;
import camera.ShutterSpeedProperty;

import events.EventBus;
import events.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Tracks bulb availability and bulb mode in static fields, and posts one CameraStateChangedEvent
 * only when either of them changes.
 */
public class BulbModeMonitor {
	public static BulbModeMonitor instance = null;
	public static boolean bulbAvailable = false;
	public static boolean bulbMode = false;

	public BulbModeMonitor(int ignored) {
		this();
	}

	private BulbModeMonitor() {
		EventBus.b().j(this);
	}

	/**
	 * Compares both flags with the cached values before updating them, so one event is posted even
	 * when both change, and none when neither does.
	 */
	public static void postModeChange() {
		boolean emit = false;
		PtpLibrary library = PtpLibrary.INSTANCE;
		boolean availability = library.PtpGenericInterface_IsBulbAvailable() > 0;
		boolean mode = library.PtpGenericInterface_IsBulbMode() > 0;
		if (availability != bulbAvailable) {
			emit = true;
			bulbAvailable = availability;
		}
		if (mode != bulbMode) {
			emit = true;
			bulbMode = mode;
		}
		
		if (emit) {
			CameraStateChangedEvent cse = new CameraStateChangedEvent();
			EventBus.b().e(cse);
		}
	}

	/**
	 * Both property events re-run the check on a background thread.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(AutoExposureProperty arg) {
		postModeChange();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(ShutterSpeedProperty arg) {
		postModeChange();
	}
	
	@Override
	public final void finalize() {
		EventBus.b().l(this);
	}
}
