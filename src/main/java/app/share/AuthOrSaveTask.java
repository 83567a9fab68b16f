/*
 * Runs one of two background jobs on a UiTask, chosen by which constructor set taskType. Type 0
 * checks a Dropbox token by fetching the account name and stores both in preferences. Type 1 saves
 * a camera object to the SD card through the native PTP library. doInBackground returns a Pair
 * whose first value is a Short status, and onPostExecute passes it to handleResult on the UI
 * thread.
 */
package app.share;

import androidx.preference.PreferenceManager;

import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.camera.tasks.CameraUtils;

import app.drawing.UiTask;

import settings.AppSettings;

import com.dropbox.core.v2.DbxClientV2;

import share.DropboxStatusEvent;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;

public final class AuthOrSaveTask extends UiTask {
   /**
    * 0 means Dropbox sign-in and 1 means SD save; only 0 is matched explicitly, so any other value
    * takes the save path.
    */
   public final int taskType;
   public final Object target;
   /**
    * For sign-in, true reads the token from AppSettings and false reads the stored "dropboxToken"
    * preference; for the save, the constructor always sets it true and it gates the success
    * message.
    */
   public final boolean showMessage;

   public AuthOrSaveTask(ImageTransfer i, boolean showMessage) {
      super();
      this.taskType = 0;
      this.target = i;
      this.showMessage = showMessage;
   }

   public AuthOrSaveTask(ObjectInfo o) {
      super();
      this.taskType = 1;
      this.target = o;
      this.showMessage = true;
   }

   /**
    * Sign-in yields 1 on success and 0 on any failure; the save yields the native response code,
    * or -255 when there is no target, and the second value is always null.
    */
   public final Pair runInBackground() {
      switch (taskType) {
         case 0:
            try {
               String tok;
               if (showMessage)
                  tok = AppSettings.getAuthToken();
               else
                  tok = PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).getString("dropboxToken", "");

               // A null token fails at once, before anything is written to preferences.
               if (tok == null)
                  return new Pair(Short.valueOf((short) 0), null);

               // The token is stored before it is checked, so the catch below must blank it again
               // if any later step throws.
               PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).edit().putString("dropboxToken", tok).apply();

               AppSettings.initDropboxClient(tok);

               DbxClientV2 client = AppSettings.dropboxClient;
               if (client == null) {
                  throw new IllegalStateException("Client not initialized.");
               }

               // This network call is the actual check of the token; any failure here lands in the
               // catch.
               String displayName = client.users().getCurrentAccount().getName().getDisplayName();

               PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).edit().putString("dropboxUser", displayName).apply();
            } catch (Exception e) {
               // Both stored values are cleared, so a token that failed the check is never left
               // saved next to a stale user name.
               DebugLog.logFailure();

               PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).edit().putString("dropboxToken", "").apply();
               PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).edit().putString("dropboxUser", "").apply();
               return new Pair(Short.valueOf((short) 0), null);
            }
            return new Pair(Short.valueOf((short) 1), null);
         default:
            // Reached for type 1, whose constructor always stores an ObjectInfo, so the cast
            // holds.
            ObjectInfo objectInfo = (ObjectInfo) this.target;
            short result;
            if (objectInfo == null)
               result = -255;
            else {
               DebugLog.log(objectInfo.getName());
               // The object's struct is copied into a by-value form for the native call.
               PtpObjectInfoStruct.ByValue structByVal = new PtpObjectInfoStruct.ByValue(objectInfo.getStruct());
               result = PtpLibrary.INSTANCE.Comms_SD_SaveObjectFromCamera(structByVal);
            }
            return new Pair((Short) result, null);
      }
   }

   @Override
   public final Object doInBackground(Object[] v) {
      switch (taskType) {
         case 0:
            return runInBackground();
         default:
            return runInBackground();
      }
   }

   public final void handleResult(Pair pair) {
      switch (taskType) {
         case 0:
            // Each branch calls dispatchPending before it reports the result.
            dispatchPending();
            if (((Short) pair.first).shortValue() == 0) {
               CameraUtils.showError("Failed to initialize Dropbox.", (short) 0);
            } else {
               // After a successful sign-in, an upload queued in ImageTransfer.pendingPath is
               // started.
               String pendingPath = ImageTransfer.pendingPath;
               if (pendingPath != null) {
                  ImageTransfer.uploadToDropbox(null, pendingPath);
               }
            }

            // The event is posted after both success and failure, so listeners can refresh the
            // Dropbox state either way.
            DropboxStatusEvent event = new DropboxStatusEvent();
            EventBus.getDefault().post(event);
            return;
         default:
            dispatchPending();
            if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
               if (this.showMessage) {
                  CameraUtils.logMessage("Image successfully transferred to JalveBex SD card.");
               }
            } else {
               // The native response code is passed along with the message.
               CameraUtils.showError("Error transfering image to JalveBex SD card.", (Short) pair.first);
            }
            return;
      }
   }

   @Override
   public final void onPostExecute(Object result) {
      switch (taskType) {
         case 0:
            handleResult((Pair) result);
            return;
         default:
            handleResult((Pair) result);
            return;
      }
   }
}
