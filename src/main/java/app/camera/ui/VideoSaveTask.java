/*
 * Runs as an AsyncTask in three phases. onPreExecute creates a ProgressDialogFragment3 sized to
 * the object's compressed size, keeps it weakly and posts it on EventBus. doInBackground creates
 * the output file and pulls the object chunk by chunk, publishing the running byte count.
 * onPostExecute dismisses the dialog and closes the stream. The loop reads the public cancelled
 * flag twice per chunk, so setting it elsewhere stops the copy and deletes the partial file.
 */
package app.camera.ui;

import android.os.AsyncTask;
import android.os.Environment;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

import app.camera.tasks.CameraUtils;
import shapes.IconPathHelper;
import org.greenrobot.eventbus.EventBus;
import buffers.LiveViewBuffer;
import clicks.OnClickDispatcher;
import logging.DebugLog;

/**
 * Copies a camera object into Pictures/JalveBex in chunks and reports the byte count to a
 * progress dialog. Returns 8193 on completion, otherwise the library's error code or 0.
 */
public final class VideoSaveTask extends AsyncTask
{
    public final ObjectInfo objectInfo;
    /**
     * This is held weakly so the task does not keep the dialog alive, and it stays null until
     * onPreExecute runs.
     */
    public WeakReference dialogRef;
    /**
     * The stream is opened in doInBackground and closed in onPostExecute. After a failed open it
     * stays null, and the close then ends in the logged exception handler.
     */
    public FileOutputStream outputStream;
    
    public Boolean cancelled;

    public VideoSaveTask(ObjectInfo objectInfo)
    {
        DebugLog.info(objectInfo.getName());
        this.objectInfo = objectInfo;
        this.cancelled = false;
    }

    public final Object doInBackground(Object[] paramArrayOfVoid)
    {
        int size;
        Short localShort;
        ObjectInfo localObjectInfo = objectInfo;
        int localObjectCompressedSize = localObjectInfo.getStruct().objectCompressedSize;
        IntBuffer localIntBuffer = IntBuffer.allocate(1);
        LiveViewBuffer localLiveViewBuffer = new LiveViewBuffer();
        File localOutputStreamWriter1 = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "JalveBex");
        localOutputStreamWriter1.mkdirs();
        File localDirectory = localOutputStreamWriter1;
        localOutputStreamWriter1 = new File(localOutputStreamWriter1.getPath() + File.separator + localObjectInfo.getName());
        try
        {
            // Names from the camera that resolve outside the folder, such as ones containing ".."
            // parts, are rejected the same way as a failed file creation.
            if (!isInsideDirectory(localDirectory, localOutputStreamWriter1))
                throw new FileNotFoundException(localOutputStreamWriter1.getPath());
            // Passing false truncates any existing file with the same name.
            this.outputStream = new FileOutputStream(localOutputStreamWriter1, false);
            size = 0;
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            DebugLog.exception(localOutputStreamWriter1.getPath());
            CameraUtils.showError("Failed to create local file.", (short) 0);
            return Short.valueOf((short) 0);
        }
        while (true)
        {
            // The loop ends once size reaches the total, so a zero-size object leaves an empty
            // file and returns OK.
            if (size >= localObjectCompressedSize) {
            	localShort = PtpLibrary.PTP_Response_OK;
            	break;
            }
            // Download at most 2 MiB per request
            int s1 = Math.min(1024 * 1024 * 2, localObjectCompressedSize - size);
            // size is the offset. The count actually delivered comes back in localIntBuffer, and
            // the next offset advances by that count, not by the requested length.
            short s2 = PtpLibrary.INSTANCE.Comms_GetPartialObject(localObjectInfo.getStruct(), size, s1, localLiveViewBuffer, localIntBuffer, (byte) 0);
            if (s2 != PtpLibrary.PTP_Response_OK) {
            	DebugLog.error(s2);
            	CameraUtils.showError("Failed to download video.", s2);
            	localShort = s2;
            	break;
            }
            // A cancel noticed here drops the chunk just downloaded without writing it.
            if (this.cancelled) {
            	DebugLog.info();
            	localOutputStreamWriter1.delete();
            	localShort = Short.valueOf((short)0);
            	break;
            }
            int bytesRead = localIntBuffer.get(0);
            // Without this stop, a zero-byte answer would repeat the same request at the same
            // offset forever.
            if (bytesRead == 0)
            {
            	DebugLog.error(s2);
            	CameraUtils.showError("Failed to download video data.", s2);
            	localOutputStreamWriter1.delete();
            	localShort = 0;
            	break;
            }
            new ByteArrayInputStream(localLiveViewBuffer.getValue().getByteArray(0L, bytesRead));
            byte[] videoData = localLiveViewBuffer.getValue().getByteArray(0L, bytesRead);
            try
            {
            	this.outputStream.write(videoData);
            }
            catch (IOException localIOException2)
            {
            	DebugLog.exception();
            	CameraUtils.showError("Failed to write video data to local file.", (short)0);
            	localOutputStreamWriter1.delete();
            	localShort = 0;
            	break;
            }
            size = size + bytesRead;
            // publishProgress hands the total so far to onProgressUpdate on the UI thread, which
            // passes it to the dialog.
            publishProgress(new Integer[] { Integer.valueOf(size) });
            if (this.cancelled) {
            	DebugLog.info();
            	localOutputStreamWriter1.delete();
            	localShort = 0;
            	break;
            }
        }
        return localShort;
    }

    private static boolean isInsideDirectory(File directory, File file)
    {
        try
        {
            // Canonical paths resolve ".." segments and symbolic links before the comparison. A
            // path that can't be resolved counts as outside.
            String basePath = directory.getCanonicalPath();
            // The separator is appended so that a sibling folder such as "JalveBex2" does not
            // pass as a prefix match.
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        }
        catch (IOException localIOException)
        {
            return false;
        }
    }

    public final void onPostExecute(Object paramObject) { 
    	ProgressDialogFragment3 localProgressDialogFragment;
    	if ((WeakReference) this.dialogRef != null)
    	{
    		localProgressDialogFragment =(ProgressDialogFragment3) this.dialogRef.get();
    		if (localProgressDialogFragment != null)
    		localProgressDialogFragment.dismiss();
    	}
    	try
    	{
    		this.outputStream.close();
    	}catch (Exception localException){
    		DebugLog.exception();
    	}
	 }

	public final void onPreExecute()
	{
		super.onPreExecute();
		Object localObject = this.objectInfo;
		// The dialog's maximum uses the same objectCompressedSize as the loop, so the published
		// byte counts end at that maximum on success.
		localObject = ProgressDialogFragment3.newInstance(IconPathHelper.concat("Downloading ", ((ObjectInfo) localObject).getName(), " to storage ..."), this.objectInfo.getStruct().objectCompressedSize, new OnClickDispatcher(3, this));
		this.dialogRef = new WeakReference(localObject);
		EventBus.getDefault().post(localObject);
	}

	public final void onProgressUpdate(Object[] paramArrayOfVoid)
	{
		Integer[] arrayOfInteger = (Integer[])paramArrayOfVoid;
		super.onProgressUpdate(arrayOfInteger);
		ProgressDialogFragment3 localProgressDialogFragment;
		if (this.dialogRef != null)
		{
			localProgressDialogFragment = (ProgressDialogFragment3)this.dialogRef.get();
			if (localProgressDialogFragment != null)
				localProgressDialogFragment.setProgress(arrayOfInteger[0].intValue());
		}
		
	}
}
