/*
 * Background task that starts an HDR bracketing sequence on the camera and reports the outcome on
 * the UI thread. doInBackground may first wait for a connection, and for Canon in sync mode it
 * takes the camera lock and marks bulb as active. It then sends one repeat-capture command built
 * from the owner's settings and returns the response code in a Pair. onPostExecute maps that code
 * to an error message or to a starting progress event.
 */
package app.camera.ui;

import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.HdrCaptureStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import org.greenrobot.eventbus.EventBus;

import app.drawing.UiTask;
import app.camera.tasks.CameraUtils;
import settings.AppSettings;
import logging.DebugLog;

public final class HdrCaptureTask extends UiTask 
{
	public final HdrFragment owner;
    public final float intervalSeconds;

    public HdrCaptureTask(HdrFragment owner, float intervalSeconds)
    {
        this.owner = owner;
        this.intervalSeconds = intervalSeconds;
    }


	
	public final Object doInBackground(Object[] args) 
	{
        Pair pair;
		short result;

        int mode = CRApplication.instance.mode;

        PtpLibrary lib = PtpLibrary.INSTANCE;

        // Wait for the camera connection first where required.
        if((mode != 1 && (lib.PtpGenericInterface_IsFuji() > 0 || AppSettings.getSyncModeSetting().equalsIgnoreCase("On")) && !CameraUtils.waitForConnection())) {
            // -255 marks a failed connection wait and ends up in the generic error branch. The
            // wait runs only when mode is not 1 and the camera is Fuji or sync is "On"; for
            // example, mode 0 on a Fuji whose wait returns false gives -255.
            result = (short) -255;
        } else {
            if (lib.PtpGenericInterface_IsCanon() > 0)
                if(mode != 1 && AppSettings.getSyncModeSetting().equalsIgnoreCase("ON"))
                {
                    CameraUtils.acquireLock();
                    // Set on the owner only on this path: a Canon camera, sync ON and mode not 1.
                    owner.bulbActive = true;
                }

            DebugLog.log();

            // In bulb mode, the fixed code 0x1234 and the owner's bulb duration go into the
            // arguments that otherwise carry the owner's property code and value.
            if (lib.PtpGenericInterface_IsBulbMode() > 0)
                result = lib.Comms_SendRepeatImageCapture(0, 0.0F, 0.0F, 0.0F, 0x1234, owner.bulbDurationMs, owner.stepSize, owner.numShots, (byte) AppSettings.getCaptureOption(), intervalSeconds, (byte) 1);
            else
                result = lib.Comms_SendRepeatImageCapture(0, 0.0F, 0.0F, 0.0F, owner.propertyCode, owner.propertyValue, owner.stepSize, owner.numShots, (byte) AppSettings.getCaptureOption(), intervalSeconds, (byte) 1);
        }

		// The short is boxed as a Short, which onPostExecute casts back.
		pair = new Pair(result, null);
		return pair;
	}


	
	public final void onPostExecute(Object value) 
	{
		Pair pair = (Pair) value;
		// Pending work is dispatched before the result is examined, whatever the outcome.
		dispatchPending();
		DebugLog.log(pair.first);

		if(((Short) pair.first).shortValue() == -191) {
			DebugLog.logError();
			CameraUtils.showError("HDR failed, already performing automated sequence. Turning the JalveBex off and back on may be necessary.", (short) 0);
		} else if(((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
			CameraUtils.logMessage("HDR Initiated Successfully");
			// The posted event starts progress at 0 taken out of numShots, which is narrowed to a
			// short.
			HdrCaptureStruct s = new HdrCaptureStruct();
			s.hdrNumShots = (short) this.owner.numShots;
			s.hdrShotsTakenFeedback = 0;
			EventBus.getDefault().post(s);
		} else {
			DebugLog.logError(pair.first);
			CameraUtils.showError("HDR Failed: ", (Short) pair.first);
		}
	}
}
