/*
 * Runs one of three camera UI or capture actions, chosen by kind. Kinds 6 and 8 create a progress
 * dialog once, on a FocusStackFragment or a TripodTabFragment, and record the shot count held in
 * arg. Kind 7 runs a whole focus stack. It checks the aperture, posts a kind 6 instance to the
 * main looper and holds the camera lock. It then moves focus to the near end and alternates shots
 * and focus steps until arg shots are taken. Progress and stopping are shared through
 * FocusStackFragment.cancelFocusStack, EventBus start and end events, and postFocusAdjust calls.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.activity.i_2;
import androidx.fragment.app.FragmentManager;

import app.camera.FocusStackEndEvent;
import app.camera.FocusStackStartEvent;
import app.camera.tasks.CameraUtils;
import app.camera.ui.FocusStackFragment;
import app.camera.ui.HdrFragment;
import app.camera.ui.ProgressDialogFragment2;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.HdrCaptureStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import logging.DebugLog;

import org.greenrobot.eventbus.EventBus;


import androidx.preference.PreferenceManager;

import settings.AppSettings;


public final class CameraActionRunnable implements Runnable
{
    /**
     * Fragment the action works on; it is cast to FocusStackFragment for kinds 6 and 7 and to
     * TripodTabFragment for kind 8.
     */
    public final Object target;
    /**
     * Total number of shots: the dialog's totalShots for kinds 6 and 8, and the loop bound for
     * kind 7.
     */
    public final int arg;
    /**
     * For kinds 6 and 8 this is the fragment given to the dialog; for kind 7 it must be a Boolean
     * that turns on HDR bracketing.
     */
    public final Object data;
    /**
     * Selects the branch in run; any value other than 6, 7 or 8 makes run do nothing.
     */
    public int kind;

    /**
     * The parameter named kind is stored in arg and i3 is stored in kind, so callers pass the shot
     * count second and the action code last.
     */
    public CameraActionRunnable(Object target, int kind, Object data, int i3)
    {
        this.kind = i3;
        this.target = target;
        this.arg = kind;
        this.data = data;
    }

    /**
     * Makes the same assignments as the other constructor, with data and the shot count in swapped
     * parameter positions.
     */
    public CameraActionRunnable(Object target, Object data, int kind, int i3)
    {
        this.kind = i3;
        this.target = target;
        this.data = data;
        this.arg = kind;
    }

    @Override
    public final void run() {
        // integer stays 0 and is only passed to DebugLog.logProgress alongside arg.
        Integer integer = 0;
        switch(kind) {
           // The dialog is made only while focusHelper is null, so repeated kind 6 posts reuse the
           // first dialog and only refresh lastStepCount. The dialog starts at zero completed
           // shots out of arg and is shown through the child fragment manager.
           case 6: {
                     FocusStackFragment fsf = (FocusStackFragment)target;
                     if (fsf.focusHelper == null) {
                       ProgressDialogFragment2 dialog = new ProgressDialogFragment2();
                       fsf.focusHelper = dialog;
                       FragmentManager fragmentManager = fsf.getChildFragmentManager();
                       FocusStackFragment owner = (FocusStackFragment)data;
                       DebugLog.logProgress(integer, arg);
                       dialog.completedShots = 0;
                       dialog.totalShots = arg;
                       dialog.focusStackFragment = owner;
                       dialog.show(fragmentManager, "FocusStackFeedbackDlg");
                     }
                     fsf.lastStepCount = arg;
            }
            break;
            case 7: {
                     // An aperture whose magnitude is under 0.001 is treated as unreadable. The
                     // run then only shows the error and never enters the capture code, including
                     // the lock.
                     if (Math.abs(PtpLibrary.INSTANCE.PtpGenericInterface_ApertureValue()) < 1.0E-3D)
                     {
                       DebugLog.logFailure();
                       String s = "Failed to get camera aperture. Please ensure the camera is set to Manual or Aperture Priority mode.";
                       CameraUtils.showError(s, (short)0);
                     } else {
                       FocusStackFragment fsf = (FocusStackFragment)target;
                       // Focus distance between shots, from integer division: nearStep 100,
                       // farStep 1000 and arg 10 give 900 / 9 = 100. arg must be at least 2,
                       // because 1 divides by zero and throws ArithmeticException.
                       int stepSize = Math.abs(fsf.farStep - fsf.nearStep) / (arg - 1);
                       // On a Fuji body a failed waitForConnection is logged and shown, but the
                       // stack still goes on.
                       if ((PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) && (!CameraUtils.waitForConnection()))
                       {
                         DebugLog.logFailure();
                         CameraUtils.showError("Failed to toggle off live view", (short)0);
                       }
                       // The dialog has to be created on the main thread, so a kind 6 instance,
                       // with target and data both set to this fragment, is posted there instead
                       // of being run here.
                       Handler handlerSP1 = new Handler(Looper.getMainLooper());
                       CameraActionRunnable cr = new CameraActionRunnable(fsf, arg, (FocusStackFragment)target, 6);
                       handlerSP1.post(cr);
                       // The preference stored under that string resource is forced to Off before
                       // capturing starts; it is checked again just before the start event.
                       if (!AppSettings.getOnOffSetting().equalsIgnoreCase("Off"))
                       {
                         Context context = CRApplication.instance.getApplicationContext();
                         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                         prefs.edit().putString(context.getString(2131820590), "Off").apply();
                       }
                       // Every path out of the done block reaches releaseLock below, so the lock
                       // is held for the whole capture unless an exception escapes.
                       CameraUtils.acquireLock();
                       boolean hdrMode = ((Boolean)data).booleanValue();
                       HdrCaptureStruct hdrstrct = new HdrCaptureStruct();
                       // Delays under 3 seconds are replaced by 1 second: 0 or 2.5 become 1, while
                       // 3 and 5 stay. The HDR struct below reads the raw setting instead.
                       float additionalDelay = AppSettings.getAdditionalDelay();
                       if (additionalDelay < 3.0F) {
                           additionalDelay = 1.0F;
                       }
                       if (hdrMode)
                       {
                         // Each bracket value falls back to 0 when HdrFragment.savedBundle is
                         // null; otherwise it comes from the keys saved by the HDR tab.
                         hdrstrct.propertyCode = HdrFragment.getSavedPropertyCode();
                         if (HdrFragment.savedBundle == null)
                           hdrstrct.startValue = 0;
                         else
                           hdrstrct.startValue = HdrFragment.savedBundle.getInt("HdrTabSelectedPropertyValue", 0);
                         if (HdrFragment.savedBundle == null)
                           hdrstrct.stepSize = 0;
                         else {
                           hdrstrct.stepSize = HdrFragment.savedBundle.getInt("HdrTabSelectedStepSize", 0);
                         }
                         if (HdrFragment.savedBundle == null)
                           hdrstrct.hdrNumShots = (short)0;
                         else {
                           hdrstrct.hdrNumShots = ((short)HdrFragment.savedBundle.getInt("HdrTabSelectedNumShots", 0));
                         }
                         hdrstrct.hdrStartPoint = (byte) AppSettings.getHdrStartPoint();
                         hdrstrct.additionalDelaySec = AppSettings.getAdditionalDelay();
                       }
                       // Only Canon bodies read the focus step mode. Mode 2 divides the step by 8
                       // and mode 3 by 25, so 100 becomes 12 or 4; any other mode leaves it
                       // unchanged.
                       int mode = 1;
                       if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0)
                       {
                         mode = AppSettings.getFocusStepMode();
                         if (mode == 2) {
                           stepSize /= 8;
                         } else if (mode == 3) {
                           stepSize /= 25;
                         }
                       }
                       short stepFocus;
                       // First move to the near end. Fuji sets nearStep as an absolute focal
                       // distance; other bodies step by nearStep minus currentStep, with the same
                       // Canon scaling. For example, near 100 and current 400 give -300, or -37 in
                       // mode 2.
                       if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                         stepFocus = FocusStackFragment.setFocalDistance(fsf.nearStep);
                       } else {
                         int stepSize1 = fsf.nearStep - fsf.currentStep;
                         if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0) {
                           if (mode == 2)
                             stepSize1 /= 8;
                           else if (mode == 3) {
                             stepSize1 /= 25;
                           }
                         }
                         stepFocus = FocusStackFragment.stepFocus(stepSize1);
                       }
                       // stays 8193 when every shot succeeded, -255 or the failing code otherwise, 0 when cancelled
                       short zoomlvl3 = PtpLibrary.PTP_Response_OK;
                       done: {
                         // If reaching the near end fails, that response becomes the result and no
                         // start or end event is posted.
                         if (stepFocus != PtpLibrary.PTP_Response_OK) {
                           zoomlvl3 = stepFocus;
                         } else {
                           cancelled: {
                             // A cancel raised before the start leaves the cancelled block and
                             // sets the result to 0.
                             if (!FocusStackFragment.cancelFocusStack) {
                               if (AppSettings.getOnOffSetting().equalsIgnoreCase("On"))
                               {
                                 Context ctx = CRApplication.instance.getApplicationContext();
                                 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
                                 sp.edit().putString(ctx.getString(2131820590), "Off").apply();
                               }
                               // After this event, each exit path posts exactly one
                               // FocusStackEndEvent before leaving.
                               EventBus.getDefault().post(new FocusStackStartEvent());
                               failed: {
                                 short stepFocus2;
                                 // Canon bodies must disable image review first; if that fails,
                                 // the stack ends through the failed block with -255.
                                 if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0
                                         && (stepFocus2 = PtpLibrary.INSTANCE.PtpEosInterface_DisableImageReview()) != PtpLibrary.PTP_Response_OK) {
                                   DebugLog.logErrorCode(stepFocus2);
                                   CameraUtils.showError("Failed to capture image", stepFocus2);
                                   EventBus.getDefault().post(new FocusStackEndEvent());
                                 } else {
                                   // The first shot is taken at the near end, as an HDR bracket
                                   // when the data flag is true, and postFocusAdjust(1) reports
                                   // it.
                                   if (hdrMode) {
                                     stepFocus2 = PtpLibrary.INSTANCE.PtpAutomation_HdrCapture(hdrstrct);
                                   }
                                   else {
                                     stepFocus2 = PtpLibrary.INSTANCE.PtpGenericInterface_TakeAndWaitForShotToComplete();
                                   }
                                   if (stepFocus2 == PtpLibrary.PTP_Response_OK) {
                                     fsf.postFocusAdjust(1);
                                     int zoomlvl = 1;
                                     // zoomlvl counts the shots already taken, so arg 10 gives
                                     // nine passes, each moving focus once and shooting once.
                                     while (zoomlvl < arg) {
                                       DebugLog.logStep(fsf.currentStep, fsf.farStep, zoomlvl);
                                       // Cancel is checked both before and after the sleep, so a
                                       // cancel that arrives during the delay stops the run before
                                       // the next focus move.
                                       if (FocusStackFragment.cancelFocusStack)
                                       {
                                         EventBus.getDefault().post(new FocusStackEndEvent());
                                         break cancelled;
                                       }
                                       // Converts seconds to milliseconds: 1.0 gives 1000 and 3.5
                                       // gives 3500.
                                       int delay = Math.round(1000.0F * additionalDelay);
                                       SystemClock.sleep(delay);
                                       if (FocusStackFragment.cancelFocusStack)
                                       {
                                         EventBus.getDefault().post(new FocusStackEndEvent());
                                         break cancelled;
                                       }
                                       // Retries the same focus move for as long as it answers
                                       // 8217, sleeping 500 ms each time with no retry limit; any
                                       // other answer leaves the loop.
                                       while (true)
                                       {
                                         if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                                           // Fuji positions are absolute and counted down from
                                           // nearStep: nearStep 1000, stepSize 100 and zoomlvl 3
                                           // give 700. Other bodies move relatively by minus
                                           // stepSize.
                                           stepFocus2 = FocusStackFragment.setFocalDistance((short)(fsf.nearStep - zoomlvl * stepSize));
                                         } else {
                                           stepFocus2 = FocusStackFragment.stepFocus(-stepSize);
                                         }
                                         // Response -24564 ends the stack with that code as the
                                         // result and shows no error dialog.
                                         if (stepFocus2 == -24564) {
                                           EventBus.getDefault().post(new FocusStackEndEvent());
                                         } else {
                                           if (stepFocus2 == 8217) {
                                             SystemClock.sleep(500L);
                                           }
                                           if (stepFocus2 == 8217) {
                                             continue;
                                           }
                                           // On success the fragment is refreshed on the UI thread
                                           // only while it is attached to an activity, and then
                                           // the next shot is taken.
                                           if (stepFocus2 == PtpLibrary.PTP_Response_OK) {
                                             if (fsf.getActivity() != null) {
                                               fsf.getActivity().runOnUiThread(new i_2(22, fsf));
                                             }
                                             if (FocusStackFragment.cancelFocusStack)
                                             {
                                               EventBus.getDefault().post(new FocusStackEndEvent());
                                               break cancelled;
                                             }
                                             if (hdrMode) {
                                               stepFocus2 = PtpLibrary.INSTANCE.PtpAutomation_HdrCapture(hdrstrct);
                                             }
                                             else {
                                               stepFocus2 = PtpLibrary.INSTANCE.PtpGenericInterface_TakeAndWaitForShotToComplete();
                                             }
                                             // A failed shot here is shown and ends the stack
                                             // through the failed block with -255.
                                             if (stepFocus2 != PtpLibrary.PTP_Response_OK) {
                                               DebugLog.logErrorCode(stepFocus2);
                                               String reportError1 = "Failed to capture image.";
                                               CameraUtils.showError(reportError1, stepFocus2);
                                               EventBus.getDefault().post(new FocusStackEndEvent());
                                               break failed;
                                             }
                                             // Reports zoomlvl + 1 shots done. The break then
                                             // leaves only the retry loop, so the outer loop
                                             // checks the count.
                                             fsf.postFocusAdjust(zoomlvl + 1);
                                             zoomlvl++;
                                             break;
                                           }
                                           // Any other focus response is shown as a focus error
                                           // and becomes the result.
                                           DebugLog.logFocusError(1, stepSize, stepFocus2);
                                           String enterZoom1 = "Failed to adjust focus";
                                           CameraUtils.showError(enterZoom1, stepFocus2);
                                           EventBus.getDefault().post(new FocusStackEndEvent());
                                         }
                                         zoomlvl3 = stepFocus2;
                                         break done;
                                       }
                                     }
                                     // All arg shots were taken, so the result keeps the OK code.
                                     EventBus.getDefault().post(new FocusStackEndEvent());
                                     break done;
                                   }
                                   DebugLog.logErrorCode(stepFocus2);
                                   String s1 = "Failed to capture image";
                                   CameraUtils.showError(s1, stepFocus2);
                                   EventBus.getDefault().post(new FocusStackEndEvent());
                                 }
                               }
                               zoomlvl3 = -255;
                               break done;
                             }
                           }
                           zoomlvl3 = 0;
                         }
                       }
                       CameraUtils.releaseLock();
                       // The cancel flag is tested first. A cancelled run has a result of 0, which
                       // is not the OK code, so it logs a message instead of showing the failure.
                       if (FocusStackFragment.cancelFocusStack) {
                         CameraUtils.logTaggedMessage(null, "Focus stacking cancelled");
                       } else if (zoomlvl3 != PtpLibrary.PTP_Response_OK) {
                         String zoomlvl2 = "Failed to complete focus stacking.";
                         CameraUtils.showError(zoomlvl2, zoomlvl3);
                       } else {
                         CameraUtils.logMessage("Successfully completed focus stacking.");
                       }
                       // Posts a follow-up runnable built from this instance to the main looper,
                       // after the lock has been released.
                       Handler zoomlvl = new Handler(Looper.getMainLooper());
                       Runnable zoomlvl4 = new i_2(24, this);
                       zoomlvl.post(zoomlvl4);
                     }
          }
              break;
            case 8: {
                     // Works like kind 6 for a TripodTabFragment: pendingCallback holds the single
                     // dialog, whose panoramaFragment is set, and pendingCount receives arg.
                     TripodTabFragment ttf = (TripodTabFragment)target;
                     if (ttf.pendingCallback == null) {
                       ProgressDialogFragment2 dialog = new ProgressDialogFragment2();
                       ttf.pendingCallback = dialog;
                       FragmentManager fragmentManager = ttf.getChildFragmentManager();
                       TripodTabFragment owner = (TripodTabFragment)data;
                       DebugLog.logProgress(integer, arg);
                       dialog.completedShots = 0;
                       dialog.totalShots = arg;
                       dialog.panoramaFragment = owner;
                       dialog.show(fragmentManager, "FocusStackFeedbackDlg");
                     }
                     ttf.pendingCount = arg;
            }
            break;
        }
    }
}
