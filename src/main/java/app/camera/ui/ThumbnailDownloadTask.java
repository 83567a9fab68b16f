/*
 * Downloads a thumbnail for one camera object and adds it to a photo strip. The background step
 * updates the object's metadata, fetches the thumbnail stream and, on success, records the object
 * in the fragment's session lists and stores a timestamp. onPostExecute decodes the stream into
 * the adapter and scrolls to it. When details are open and selection was requested, it also moves
 * the selection there and posts an ObjectInfoHolderN event.
 */
package app.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.CR_RecyclerView;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import app.camera.ObjectInfoHolderN;
import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import logging.DebugLog;
import androidx.preference.PreferenceManager;
import settings.AppSettings;
import org.greenrobot.eventbus.EventBus;

public final class ThumbnailDownloadTask extends UiTask
{
	/**
	 * The adapter and list are held weakly so the task does not keep them alive. If either is gone
	 * when the task finishes, the result is dropped.
	 */
	public final WeakReference adapterRef;
	/**
	 * This is passed to addPhoto only while details are hidden. With details visible, the
	 * selection is moved by hand in onPostExecute.
	 */
	public final Boolean selectOnLoad;
	public final CameraFragment fragment;
	public final ObjectInfo objectInfo;
	public final WeakReference viewRef;
	/** Set when no progress dialog is wanted; text then stays null, so none is shown. */
	public boolean silent = false;

	public ThumbnailDownloadTask(CameraFragment paramCameraFragment, PhotoAdapter paramPhotoAdapter, CR_RecyclerView paramCRRecyclerView, ObjectInfo paramObjectInfo, boolean paramBoolean)
	{
		this.fragment = paramCameraFragment;
		this.adapterRef = new WeakReference(paramPhotoAdapter);
		this.viewRef = new WeakReference(paramCRRecyclerView);
		this.objectInfo = paramObjectInfo;
		this.selectOnLoad = Boolean.valueOf(paramBoolean);
	}

	public final Object doInBackground(Object[] paramArrayOfVoid)
	{
		PtpLibrary localPtpLibrary = PtpLibrary.INSTANCE;
		boolean bool = false;
		// The orientation is requested only when the vendor check returns a positive value, and it
		// is written into the struct only on an OK response.
		if (localPtpLibrary.PtpGenericInterface_IsNikon() > 0)
		{
			ByteBuffer localByteBuffer = ByteBuffer.allocate(1);
			if (localPtpLibrary.Comms_GetObjectOrientation(this.objectInfo.objectId, localByteBuffer) == PtpLibrary.PTP_Response_OK)
				this.objectInfo.getStruct().orientation = localByteBuffer.get(0);
		}
		// A 0 from the cache add is only logged, and the download still goes ahead.
		if (localPtpLibrary.PtpCache_AddObjectInfoToCache(this.objectInfo.getStruct()) == 0)
			DebugLog.error();
		ShortBuffer localShortBuffer = ShortBuffer.allocate(1);
		if (AppSettings.isEnabled()) {
			Context localContext1 = CRApplication.instance.getApplicationContext();
			SharedPreferences localPreferences = PreferenceManager.getDefaultSharedPreferences(localContext1);
			// The flag handed to getThumbnailStream stays false unless AppSettings is enabled and
			// this preference is set.
			bool = localPreferences.getBoolean(localContext1.getString(2131820588), false);
		}
		ByteArrayInputStream localByteArrayInputStream = CameraUtils.getThumbnailStream(this.objectInfo.getStruct(), bool, localShortBuffer);
		Short localShort = Short.valueOf(localShortBuffer.get(0));
		// Success needs both an OK status from the buffer and a non-null stream. An OK status with
		// no stream is reported later in onPostExecute.
		if ((localShort == PtpLibrary.PTP_Response_OK) && (localByteArrayInputStream != null))
		{
			boolean restartPending = CameraFragment.restartPending;
			// Objects with id -1 are recorded by name and all others by id. Each list is created
			// on first use, before saveSessionIds is called.
			if (this.objectInfo.objectId == -1)
			{
				if (this.fragment.sessionObjectNames == null)
					this.fragment.sessionObjectNames = new ArrayList();
				this.fragment.sessionObjectNames.add(this.objectInfo.getName());
			}
			else
			{
				if (this.fragment.sessionObjectIds == null)
					this.fragment.sessionObjectIds = new ArrayList();
				this.fragment.sessionObjectIds.add(Integer.valueOf(this.objectInfo.objectId));
			}
			this.fragment.saveSessionIds();
			long l2 = System.currentTimeMillis();
			// Milliseconds become whole seconds; for example, 12,345 ms gives 12.
			long l1 = l2 / 1000L;
			Context localContext2 = CRApplication.instance.getApplicationContext();
			SharedPreferences localPreferences = PreferenceManager.getDefaultSharedPreferences(localContext2);
			SharedPreferences.Editor localSharedPreferences = localPreferences.edit();
			localSharedPreferences.putLong(localContext2.getString(2131820660), l1).apply();
		}
		return new Pair(localShort, localByteArrayInputStream);
	}

	public final void onPostExecute(Object paramObject)
	{
		Pair localPair = (Pair)paramObject;
		// This runs before the reference checks, so it happens even when the views are gone.
		dispatchPending();
		PhotoAdapter localPhotoAdapter = (PhotoAdapter)this.adapterRef.get();
		CR_RecyclerView localBannerRecyclerView = (CR_RecyclerView)this.viewRef.get();
		if ((localPhotoAdapter != null) && (localBannerRecyclerView != null))
		{
			ByteArrayInputStream localByteArrayInputStream = (ByteArrayInputStream)localPair.second;
			if (((Short)localPair.first).shortValue() != PtpLibrary.PTP_Response_OK)
			{
				DebugLog.error(localPair.first);
				CameraUtils.showError("Failed to download thumbnail.", ((Short)localPair.first).shortValue());
			}
			else if (localByteArrayInputStream != null)
			{
				boolean bool;
				if (!this.fragment.detailsVisible)
					bool = this.selectOnLoad.booleanValue();
				else
					bool = false;
				ObjectInfo objectInfo = this.objectInfo;
				localPhotoAdapter.addPhoto(BitmapFactory.decodeStream(localByteArrayInputStream), objectInfo, bool);
				// This is the index of the last item, where the new photo is expected, and the
				// strip scrolls to it.
				int i = localPhotoAdapter.items.size() - 1;
				localBannerRecyclerView.scrollToPosition(i);
				if ((this.fragment.detailsVisible) && (this.selectOnLoad.booleanValue()))
				{
					// Move the selection to the new item and refresh both rows
					int previousPosition = localPhotoAdapter.currentPosition;
					// The old position has to be read before it is overwritten, otherwise only the
					// new row would be redrawn.
					localPhotoAdapter.currentPosition = i;
					localPhotoAdapter.notifyItemChanged(previousPosition);
					localPhotoAdapter.notifyItemChanged(localPhotoAdapter.currentPosition);
					// Movies and images both go out as the strip-tap event, which shows the new item.
					if (objectInfo.isMovie())
						EventBus.getDefault().post(new ObjectInfoHolderN(objectInfo));
					else
						EventBus.getDefault().post(new ObjectInfoHolderN(objectInfo));
				}
			}
			else
			{
				DebugLog.error();
				CameraUtils.showError("Failed to download thumbnail.", (short)0);
			}
		}
	}
}
