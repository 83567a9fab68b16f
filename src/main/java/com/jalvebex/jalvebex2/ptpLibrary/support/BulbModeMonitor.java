/*
 * Keeps the camera's bulb availability and bulb mode in static flags, and posts a
 * CameraStateChangedEvent on the default EventBus whenever either flag changes. Constructing an
 * instance registers it with the bus. After that, each PtpValueWrapperB or PtpValueWrapperG event
 * causes a fresh query of the native library on a background thread.
 */
package com.jalvebex.jalvebex2.ptpLibrary.support;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.camera.PtpValueWrapperB;
import app.camera.CameraStateChangedEvent;
import app.camera.PtpValueWrapperG;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class BulbModeMonitor {
	public static BulbModeMonitor instance = null;
	public static boolean bulbAvailable = false;
	public static boolean bulbMode = false;

	public BulbModeMonitor(int ignored) {
		this();
	}

	private BulbModeMonitor() {
		EventBus.getDefault().register(this);
	}

	/**
	 * Both flags are compared before anything is posted. If both change together, only one event
	 * is posted. If neither differs from the stored value, nothing is posted. A positive native
	 * result counts as true.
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
			EventBus.getDefault().post(cse);
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(PtpValueWrapperB arg) {
		postModeChange();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(PtpValueWrapperG arg) {
		postModeChange();
	}
	
	@Override
	public final void finalize() {
		EventBus.getDefault().unregister(this);
	}
}
