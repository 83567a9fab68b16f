/*
 * Sends a camera object to connected clients through the native PTP library, then reports any
 * failure on the UI thread. The share option setting is passed to the native call, and the native
 * response code comes back as the first value of a Pair.
 */
package app.share;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.camera.tasks.CameraUtils;

import app.drawing.UiTask;

import settings.AppSettings;

import logging.DebugLog;

public final class ShareImageTask extends UiTask {
   public final ObjectInfo objectInfo;
   public final boolean notify;

   public ShareImageTask(ObjectInfo o) {
      super();
      this.objectInfo = o;
      this.notify = true;
   }

   @Override
   public final Object doInBackground(Object[] var1) {
      // The setting is passed to the native call as the byte 1 or 0.
      int shareOption = AppSettings.isShareOptionEnabled() ? 1 : 0;

      PtpObjectInfoStruct.ByValue var5 = new PtpObjectInfoStruct.ByValue(objectInfo.getStruct());
      short var3 = PtpLibrary.INSTANCE.Native_SendImageToClients(var5, (byte) shareOption);
      return (Object) new Pair((Short) var3, null);
   }

   @Override
   public final void onPostExecute(Object var1) {
      Pair var2 = (Pair) var1;
      dispatchPending();
      // Any code other than PTP_Response_OK is logged and shown as a generic share failure;
      // success is logged only when notify is set, which the constructor always does.
      if (((Short) var2.first).shortValue() != PtpLibrary.PTP_Response_OK) {
         DebugLog.logResult(var2.first);
         CameraUtils.showError("Failed to share image.", (short) 0);
      } else {
         if (this.notify) {
            DebugLog.logSuccess();
         }
      }
   }
}
