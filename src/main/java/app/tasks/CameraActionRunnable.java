package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.activity.h_2;
import androidx.activity.i_2;
import androidx.activity.m_2;
import androidx.emoji2.text.j_2;
import androidx.fragment.app.H_2;
import androidx.fragment.app.z_2;

import app.camera.FocusStackEndEvent;
import app.camera.FocusStackStartEvent;
import app.camera.tasks.CameraUtils;
import app.camera.ui.FocusStackFragment;
import app.camera.ui.HdrFragment;
import app.camera.ui.ProgressDialogFragment2;

import callback.DurationCallback;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.HdrCaptureStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import permissions.PermissionResultCallback;

import prefs.AppPreferences;

import results.SyncResult;

import settings.AppSettings;

import transition.TransitionStrategy;

import util.ArgUtils;

/**
 * One Runnable whose kind field picks the action. target, arg and data are cast per kind, so the
 * constructor used must match the branch.
 */
public final class CameraActionRunnable implements Runnable
{
    public final Object target;
    public final int arg;
    public final Object data;
    public int kind;

    /**
     * The delegate builds a one-item list before the null check on callback runs.
     */
    public CameraActionRunnable(j_2 callback, int flags) {
        this(Arrays.asList(callback), flags, null);
        ArgUtils.checkNotNull(callback, "initCallback cannot be null");
        this.kind = 5;
    }

    /**
     * The int named kind is stored in arg. The trailing int selects the branch.
     */
    public CameraActionRunnable(Object target, int kind, Object data, int i3)
    {
        this.kind = i3;
        this.target = target;
        this.arg = kind;
        this.data = data;
    }

    /**
     * Same as above with data before the ints.
     */
    public CameraActionRunnable(Object target, Object data, int kind, int i3)
    {
        this.kind = i3;
        this.target = target;
        this.data = data;
        this.arg = kind;
    }

    /**
     * Always branch 3: permission results for the given names.
     */
    public CameraActionRunnable(m_2 target, String[] data, int kind)
    {
        this.kind = 3;
        this.data = data;
        this.target = target;
        this.arg = kind;
    }

    public CameraActionRunnable(int kind, ArrayList data)
    {
        this(data, kind, null);
        this.kind = 5;
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen. target holds the
     * Throwable.
     */
    public CameraActionRunnable(List target, int kind, Throwable data)
    {
        this.kind = 5;
        ArgUtils.checkNotNull(target, "initCallbacks cannot be null");
        this.data = new ArrayList(target);
        this.arg = kind;
        this.target = data;
    }

    @Override
    public final void run() {
        // Passed as the starting progress value.
        Integer integer = 0;
        switch(kind) {
          case 0:
              ((BundleResultHandler) target).handleResult(arg, (Bundle) data);
          break;

          case 1: {
              // With a callback present, the result is passed only if removing the key from d
              // succeeds, so it goes out at most once. Without a callback, it is stored in f under
              // the key.
              androidx.activity.result.e_2 registry = (h_2) target;
              Object result = ((SyncResult) data).value;
              String key = (String) registry.a.get(arg);
              if (key != null) {
                  androidx.activity.result.d_2 entry = (androidx.activity.result.d_2) registry.e.get(key);
                  if (entry != null) {
                      androidx.activity.result.b_2 callback = entry.a;
                      if (callback != null) {
                          if (registry.d.remove(key)) {
                              ((z_2) callback).b(result);
                          }
                          break;
                      }
                  }
                  registry.g.remove(key);
                  registry.f.put(key, result);
              }
           }
          break;

          case 2: {
            h_2 registry = (h_2)target;
            // Reports result code 0 with an intent carrying the send exception.
            registry.a(arg,
                        0,
                        new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException)data));
           }
          break;
          case 3: {
            Activity activity = (Activity)target;
            String arr[] = (String[])data;
            // Results keep the order of the requested names. An empty array still calls back, with
            // empty results.
            int results[] = new int[arr.length];
            PackageManager pm = activity.getPackageManager();
            String s = activity.getPackageName();
            int i = 0;
            int j = arr.length;
            do
            {
                if(i >= j)
                {
                    ((PermissionResultCallback)activity).onRequestPermissionsResult(arg, arr, results);
                    return;
                }
                results[i] = pm.checkPermission(arr[i], s);
                i++;
            } while(true);
           }

          case 4: {
              // Does nothing when no listener is set.
              TransitionStrategy tr = (TransitionStrategy)((DurationCallback)data).listener;
              if (tr != null)
              {
                  tr.onDuration(arg);
              }
            }
           break;

          case 5: {
              List<j_2> callbacks = (List)data;
              int size = callbacks.size();
              // arg 1 calls b() on every callback; any other value calls a(). An empty list does
              // nothing.
              if(arg != 1)
              {
                  for(int k = 0; k < size; k++)
                  {
                      callbacks.get(k).a();
                  }

              } else
              {
                  for(int l = 0; l < size; l++)
                  {
                      callbacks.get(l).b();
                  }
              }
           }
           break;
           case 6: {
                     FocusStackFragment fsf = (FocusStackFragment)target;
                     // The dialog is created once per fragment. Later posts only update
                     // lastStepCount.
                     if (fsf.focusHelper == null) {
                       ProgressDialogFragment2 dialog = new ProgressDialogFragment2();
                       fsf.focusHelper = dialog;
                       H_2 fragmentManager = fsf.l();
                       FocusStackFragment owner = (FocusStackFragment)data;
                       DebugLog.logProgress(integer, arg);
                       dialog.currentShot = 0;
                       dialog.totalShots = arg;
                       dialog.focusStackFragment = owner;
                       dialog.f0(fragmentManager, "FocusStackFeedbackDlg");
                     }
                     fsf.lastStepCount = arg;
            }
            break;
            case 7: {
                     // An aperture below 1e-3 in magnitude aborts before the lock is taken.
                     if (Math.abs(PtpLibrary.INSTANCE.PtpGenericInterface_ApertureValue()) < 1.0E-3D)
                     {
                       DebugLog.logFailure();
                       String s = "Failed to get camera aperture. Please ensure the camera is set to Manual or Aperture Priority mode.";
                       CameraUtils.reportError(s, (short)0);
                     } else {
                       FocusStackFragment fsf = (FocusStackFragment)target;
                       // Needs arg of at least 2, since arg 1 divides by zero. Example: far 1000,
                       // near 100, arg 10 gives 900/9 = 100 per step.
                       int stepSize = Math.abs(fsf.farStep - fsf.nearStep) / (arg - 1);
                       // This failure is only reported; stacking continues.
                       if ((PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) && (!CameraUtils.waitForConnection()))
                       {
                         DebugLog.logFailure();
                         CameraUtils.reportError("Failed to toggle off live view", (short)0);
                       }
                       Handler handlerSP1 = new Handler(Looper.getMainLooper());
                       // The progress dialog is opened on the main thread through branch 6.
                       CameraActionRunnable cr = new CameraActionRunnable(fsf, arg, (FocusStackFragment)target, 6);
                       handlerSP1.post(cr);
                       if (!AppSettings.getOnOffSetting().equalsIgnoreCase("Off"))
                       {
                         Context context = CRApplication.instance.getApplicationContext();
                         SharedPreferences prefs = AppPreferences.getPreferences(context);
                         prefs.edit().putString(context.getString(2131820590), "Off").apply();
                       }
                       // Every break out of the labelled block falls through to releaseLock.
                       CameraUtils.acquireLock();
                       boolean hdrMode = ((Boolean)data).booleanValue();
                       HdrCaptureStruct hdrstrct = new HdrCaptureStruct();
                       float additionalDelay = AppSettings.getAdditionalDelay();
                       // Delays under 3 s become 1 s, e.g. 2.5 becomes 1.0 and 4.0 stays. The HDR
                       // struct takes the raw setting instead.
                       if (additionalDelay < 3.0F) {
                           additionalDelay = 1.0F;
                       }
                       if (hdrMode)
                       {
                         hdrstrct.propertyCode = HdrFragment.getSavedPropertyCode();
                         // Without saved settings, every HDR field from them is 0.
                         if (HdrFragment.savedSettings == null)
                           hdrstrct.startValue = 0;
                         else
                           hdrstrct.startValue = HdrFragment.savedSettings.getInt("HdrTabSelectedPropertyValue", 0);
                         if (HdrFragment.savedSettings == null)
                           hdrstrct.stepSize = 0;
                         else {
                           hdrstrct.stepSize = HdrFragment.savedSettings.getInt("HdrTabSelectedStepSize", 0);
                         }
                         if (HdrFragment.savedSettings == null)
                           hdrstrct.hdrNumShots = (short)0;
                         else {
                           hdrstrct.hdrNumShots = ((short)HdrFragment.savedSettings.getInt("HdrTabSelectedNumShots", 0));
                         }
                         hdrstrct.hdrStartPoint = (byte) AppSettings.getHdrStartPoint();
                         hdrstrct.additionalDelaySec = AppSettings.getAdditionalDelay();
                       }
                       int mode = 1;
                       // For Canon, mode 2 divides by 8 and mode 3 by 25, truncating, e.g. 100/8 =
                       // 12. Other makes keep mode 1.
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
                       // First move to nearStep: Fuji sets it directly; others step by nearStep -
                       // currentStep.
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
                       short zoomlvl3 = 8193;
                       done: {
                         // A failed first move makes its code the result.
                         if (stepFocus != 8193) {
                           zoomlvl3 = stepFocus;
                         } else {
                           cancelled: {
                             if (!FocusStackFragment.cancelFocusStack) {
                               if (AppSettings.getOnOffSetting().equalsIgnoreCase("On"))
                               {
                                 Context ctx = CRApplication.instance.getApplicationContext();
                                 SharedPreferences sp = AppPreferences.getPreferences(ctx);
                                 sp.edit().putString(ctx.getString(2131820590), "Off").apply();
                               }
                               e2.e_2.b().e(new FocusStackStartEvent());
                               failed: {
                                 short stepFocus2;
                                 // For Canon, image review must be disabled first. A failure there
                                 // ends with -255.
                                 if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0
                                         && (stepFocus2 = PtpLibrary.INSTANCE.PtpEosInterface_DisableImageReview()) != 8193) {
                                   DebugLog.logErrorCode(stepFocus2);
                                   CameraUtils.reportError("Failed to capture image", stepFocus2);
                                   e2.e_2.b().e(new FocusStackEndEvent());
                                 } else {
                                   if (hdrMode) {
                                     stepFocus2 = PtpLibrary.INSTANCE.PtpAutomation_HdrCapture(hdrstrct);
                                   }
                                   else {
                                     stepFocus2 = PtpLibrary.INSTANCE.PtpGenericInterface_TakeAndWaitForShotToComplete();
                                   }
                                   if (stepFocus2 == 8193) {
                                     fsf.postFocusAdjust(1);
                                     int zoomlvl = 1;
                                     // One shot at the start plus arg - 1 further steps gives arg
                                     // shots in all.
                                     while (zoomlvl < arg) {
                                       DebugLog.logStep(fsf.currentStep, fsf.farStep, zoomlvl);
                                       if (FocusStackFragment.cancelFocusStack)
                                       {
                                         e2.e_2.b().e(new FocusStackEndEvent());
                                         break cancelled;
                                       }
                                       // E.g. a delay of 1.0 gives 1000 ms.
                                       int delay = Math.round(1000.0F * additionalDelay);
                                       Semaphore cameraLock = CameraUtils.lock;
                                       SystemClock.sleep(delay);
                                       if (FocusStackFragment.cancelFocusStack)
                                       {
                                         e2.e_2.b().e(new FocusStackEndEvent());
                                         break cancelled;
                                       }
                                       while (true)
                                       {
                                         if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                                           // Fuji moves to an absolute position per shot; others
                                           // step by -stepSize from wherever the lens is.
                                           stepFocus2 = FocusStackFragment.setFocalDistance((short)(fsf.nearStep - zoomlvl * stepSize));
                                         } else {
                                           stepFocus2 = FocusStackFragment.stepFocus(-stepSize);
                                         }
                                         // This code ends stacking with that code as the result,
                                         // without an error report.
                                         if (stepFocus2 == -24564) {
                                           e2.e_2.b().e(new FocusStackEndEvent());
                                         } else {
                                           // This code is retried after 500 ms, with no limit on
                                           // retries.
                                           if (stepFocus2 == 8217) {
                                             SystemClock.sleep(500L);
                                           }
                                           if (stepFocus2 == 8217) {
                                             continue;
                                           }
                                           if (stepFocus2 == 8193) {
                                             if (fsf.k() != null) {
                                               fsf.k().runOnUiThread(new i_2(22, fsf));
                                             }
                                             if (FocusStackFragment.cancelFocusStack)
                                             {
                                               e2.e_2.b().e(new FocusStackEndEvent());
                                               break cancelled;
                                             }
                                             if (hdrMode) {
                                               stepFocus2 = PtpLibrary.INSTANCE.PtpAutomation_HdrCapture(hdrstrct);
                                             }
                                             else {
                                               stepFocus2 = PtpLibrary.INSTANCE.PtpGenericInterface_TakeAndWaitForShotToComplete();
                                             }
                                             if (stepFocus2 != 8193) {
                                               DebugLog.logErrorCode(stepFocus2);
                                               String reportError1 = "Failed to capture image.";
                                               CameraUtils.reportError(reportError1, stepFocus2);
                                               e2.e_2.b().e(new FocusStackEndEvent());
                                               break failed;
                                             }
                                             // Progress advances only after a successful shot.
                                             fsf.postFocusAdjust(zoomlvl);
                                             zoomlvl++;
                                             break;
                                           }
                                           // Any other code reports a focus failure and becomes
                                           // the result.
                                           DebugLog.logFocusError(1, stepSize, stepFocus2);
                                           String enterZoom1 = "Failed to adjust focus";
                                           CameraUtils.reportError(enterZoom1, stepFocus2);
                                           e2.e_2.b().e(new FocusStackEndEvent());
                                         }
                                         zoomlvl3 = stepFocus2;
                                         break done;
                                       }
                                     }
                                     // All shots done, so the result stays 8193.
                                     e2.e_2.b().e(new FocusStackEndEvent());
                                     break done;
                                   }
                                   DebugLog.logErrorCode(stepFocus2);
                                   String s1 = "Failed to capture image";
                                   CameraUtils.reportError(s1, stepFocus2);
                                   e2.e_2.b().e(new FocusStackEndEvent());
                                 }
                               }
                               // Failed capture paths end with -255.
                               zoomlvl3 = -255;
                               break done;
                             }
                           }
                           // Cancellation paths end with 0.
                           zoomlvl3 = 0;
                         }
                       }
                       CameraUtils.releaseLock();
                       // The cancel flag is checked before the result.
                       if (FocusStackFragment.cancelFocusStack) {
                         CameraUtils.logTaggedMessage(null, "Focus stacking cancelled");
                       } else if (zoomlvl3 == 0) {
                         String zoomlvl2 = "Failed to complete focus stacking.";
                         CameraUtils.reportError(zoomlvl2, zoomlvl3);
                       } else {
                         CameraUtils.logMessage("Successfully completed focus stacking.");
                       }
                       Handler zoomlvl = new Handler(Looper.getMainLooper());
                       Runnable zoomlvl4 = new i_2(24, this);
                       zoomlvl.post(zoomlvl4);
                     }
          }
              break;
            case 8: {
                     // Same as branch 6, for the tripod tab.
                     TripodTabFragment ttf = (TripodTabFragment)target;
                     if (ttf.pendingCallback == null) {
                       ProgressDialogFragment2 dialog = new ProgressDialogFragment2();
                       ttf.pendingCallback = dialog;
                       H_2 fragmentManager = ttf.l();
                       TripodTabFragment owner = (TripodTabFragment)data;
                       DebugLog.logProgress(integer, arg);
                       dialog.currentShot = 0;
                       dialog.totalShots = arg;
                       dialog.tripodTabFragment = owner;
                       dialog.f0(fragmentManager, "FocusStackFeedbackDlg");
                     }
                     ttf.pendingCount = arg;
            }
            break;
            // Any unlisted kind treats target as a BottomSheetBehavior and data as a View.
            default: {
            ((BottomSheetBehavior)target).E((View)data, arg, false);
           }
        }
    }
}
