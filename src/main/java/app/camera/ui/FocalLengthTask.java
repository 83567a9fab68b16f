/*
 * Downloads the start of a camera object, reads a focal-length value from its image metadata and
 * stores the parsed result through CRApplication.setResultCode. All of the work runs in
 * doInBackground, which returns a Pair of a response code and null. onPostExecute ignores that
 * result and only calls dispatchPending.
 */
package app.camera.ui;

import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.ByteArrayInputStream;
import java.nio.IntBuffer;

import app.camera.tasks.CameraUtils;
import app.drawing.ExifParser;
import app.drawing.UiTask;
import buffers.LiveViewBuffer;
import logging.DebugLog;

public final class FocalLengthTask extends UiTask
{
	public final ObjectInfo objectInfo;

	public FocalLengthTask(ObjectInfo paramObjectInfo)
	{
		this.objectInfo = paramObjectInfo;
	}

	public final Object doInBackground(Object[] paramArrayOfVoid)
	{
		Pair<Short, String> localPair1;
		IntBuffer localIntBuffer = IntBuffer.allocate(1);
		LiveViewBuffer localLiveViewBuffer = new LiveViewBuffer();
		// Only up to 100000 bytes from offset 0 are requested, and the metadata is parsed from
		// that prefix. The count actually received comes back in localIntBuffer.
		short s = PtpLibrary.INSTANCE.Comms_GetPartialObject(this.objectInfo.getStruct(), 0, 100000, localLiveViewBuffer, localIntBuffer, (byte) 0);
		if (s != PtpLibrary.PTP_Response_OK)
		{
			DebugLog.error(s);
			CameraUtils.showError("Failed to download image to determine lens focal length.", s);
			localPair1 = new Pair<Short, String>(s, null);
		}
		else
		{
			int i = localIntBuffer.get(0);
			// An OK response that delivered zero bytes is reported with the OK code in the
			// message, but the task returns 0.
			if (i == 0)
			{
				DebugLog.error(s);
				CameraUtils.showError("Failed to download image to determine lens focal length.", s);
				localPair1 = new Pair<Short, String>((short) 0, null);
			}
			else
			{
			// This runs as soon as bytes have arrived and before parsing, so it happens even when
			// parsing then fails.
			CameraUtils.deleteObject(this.objectInfo);
			try
			{
				ByteArrayInputStream localStream = new ByteArrayInputStream(localLiveViewBuffer.getValue().getByteArray(0L, i));
				short format = this.objectInfo.getObjectFormat();
				ExifInterface localReader;
				try
				{
					// Objects of format -20216 are read with ExifParser and all others with
					// ExifInterface. A reader that fails to construct is left null.
					if (format == -20216)
						localReader = new ExifParser(localStream);
					else
						localReader = new ExifInterface(localStream);
				}catch (Exception localException){
					localException.printStackTrace();
					localReader = null;
				}
				// The focal length is read from the image metadata
				String str1 = localReader.getAttribute("FocalLength");
				// Falls back to the ImageDescription tag when FocalLength is absent. A null reader
				// throws here, and that lands in the handler below.
				CRApplication.setResultCode(CameraUtils.parseExposureValue(str1 == null ? localReader.getAttribute("ImageDescription") : str1));
				localPair1 = new Pair<Short, String>(PtpLibrary.PTP_Response_OK, null);
			}catch (NullPointerException localNullPointerException){
				localNullPointerException.printStackTrace();
				CameraUtils.showError("Failed to read lens focal length from image.", (short) 0);
				// Parsing failures return 0, like an empty download.
				localPair1 = new Pair<Short, String>((short) 0, null);
			}
		}
		}
		return localPair1;
	}

	public final void onPostExecute(Object paramObject)
	{
		dispatchPending();
	}
}
