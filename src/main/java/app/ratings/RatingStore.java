/*
 * Keeps the app-wide list of rated objects in one instance, loaded from a private file on first
 * use and saved after each change. applyRating first checks or sets the rating on the camera or SD
 * card, then updates the list, the object cache and a stored thumbnail, posts a ResultHolder event
 * and saves. updateRating changes the list without camera calls, and an ObjectInfoHolderY event
 * removes the matching entry. List access holds lock; save takes it again, which is fine because
 * Java monitors are reentrant.
 */
package app.ratings;

import android.content.Context;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.camera.ObjectInfoHolderY;
import app.camera.ResultHolder;

import app.camera.tasks.CameraUtils;

import logging.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 *
 * We maintain our own ratings store consisting of
 * all photos assigned a rating on a particular device.
 */

public final class RatingStore
{
    /**
     * Raw list of RatingEntry, oldest first; the order decides pruning and which duplicate
     * findRating returns.
     */
    public final List ratings;

	public final Object lock = new Object();
    
	/**
	 * Built at class initialisation, which reads the file through CRApplication.instance, so the
	 * application object must exist before first use.
	 */
	public final static RatingStore instance = new RatingStore();
	
	public RatingStore()
	{
        List loaded;
        FileInputStream istream;
        try
        {
        	istream = CRApplication.instance.getApplicationContext().openFileInput("JalveBex_Ratings.dat");
        	ObjectInputStream p;
        	try
        	{
        		// If the stream header cannot be read, the file is closed here and the error
        		// rethrown to the outer catch, which starts an empty list.
        		p = new ObjectInputStream(istream);
        	}
        	catch (IOException e)
        	{
        		istream.close();
        		throw e;
        	}
        	
        	try
        	{
        		loaded = (List) p.readObject();
        	}
        	catch (Exception e)
        	{
        		// Unreadable contents start an empty store
        		loaded = new ArrayList();
        	}
            finally
            {
            	istream.close();
            	p.close();
            }
        }
        catch (IOException e)
        {
			// A missing file, as on a first run, also lands here, since FileNotFoundException is
			// an IOException.
			e.printStackTrace();
			loaded = new ArrayList();
        }
        this.ratings = loaded;
        
        // Keeps the last 1000 entries. New ratings are appended, so the oldest go first; 1005
        // entries lose the first five.
        while (ratings.size() > 1000)
        {
        	ratings.remove(0); // Prune list on startup
        }
        
        // Registration lets onEvent receive ObjectInfoHolderY events on a background thread.
        EventBus.getDefault().register(this);
	}
	
	@Override
	public final void finalize() throws Throwable
	{
		EventBus.getDefault().unregister(this);
		super.finalize();
	}

	public final void save()
	{
	    FileOutputStream stream;
		
		synchronized (lock)
		{
	        try
	        {
	        	stream = CRApplication.instance.getApplicationContext().openFileOutput("JalveBex_Ratings.dat", Context.MODE_PRIVATE);
	        	ObjectOutputStream p = new ObjectOutputStream(stream);
	        	
	        	try
	        	{
	        	    p.writeObject(ratings);
	        	}
	            finally
	            {
	            	p.close();
	            	stream.close();
	            }
	        }
	        catch (Exception e)
	        {
				e.printStackTrace();
	        }
		}
	}
	
	
	public final RatingEntry findRating(ObjectInfo info)
	{
		if (this.ratings != null)
		{
			synchronized (lock)
			{
				// Scans from the newest entry so the latest match wins; null when nothing matches.
				for (int i = this.ratings.size() - 1; i >= 0; --i)
				{
					RatingEntry rating = (RatingEntry) this.ratings.get(i);
					if (rating.matches(info)) return rating;
				}
			}
		}
		
		return null;
	}

	public final boolean applyRating(RatingEntry rating)
	{
		if (rating == null) return false;
		DebugLog.trace(rating.getHandle());

		synchronized (lock)
		{
			// The camera or SD checks run only when the library reports the image can be rated;
			// otherwise only the list, cache and thumbnail change.
			if (PtpLibrary.INSTANCE.PtpGenericInterface_CanRateImage(rating.info.getStruct()) > 0)
			{
				// Objects on the SD card have no handle (-1)
				if (rating.getHandle() != -1)
				{
					PtpObjectInfoStruct struct = new PtpObjectInfoStruct();
					
					// 8193 (0x2001) is the PTP "OK" response code
					short status = PtpLibrary.INSTANCE.PtpGenericInterface_GetObjectInfo(rating.getHandle(), struct);
					// A failed lookup blocks a nonzero rating, but clearing (rating 0) goes on to
					// the local removal without the camera call.
					if (status != PtpLibrary.PTP_Response_OK && rating.rating != 0)
					{
						DebugLog.error(status);
						CameraUtils.showError("Failed to set image rating on camera.", (short) 0);
						return false;
					}

					if (status == PtpLibrary.PTP_Response_OK)
					{
						DebugLog.trace();
						
						status = PtpLibrary.INSTANCE.PtpGenericInterface_SetRating(struct.objectId, rating.rating);
						if (status != PtpLibrary.PTP_Response_OK)
						{
							DebugLog.error(struct.objectId, status);
							CameraUtils.showError("Failed to set image rating on camera.", status);
							return false;
						}
					}
				}
				else
				{
					ByteBuffer exists = ByteBuffer.allocate(1);
					short status = PtpLibrary.INSTANCE.Comms_SD_DoesFileExist(rating.getFileName(), exists);
					// The library fills the one-byte buffer, where 0 means the file is absent;
					// that blocks a nonzero rating but not clearing.
					if ((status != PtpLibrary.PTP_Response_OK || exists.get() == 0) && rating.rating != 0)
					{
						DebugLog.error(rating.getFileName());
						CameraUtils.showError("Failed  to set EXIF rating on SD card for file: " + rating.getFileName(), (short) 0);
						return false;
					}
				}
			}

			boolean found = false;
			// Matching uses equals, so a fresh entry for an already rated object updates the
			// stored one. The break right after remove stops the loop from calling the iterator
			// again, which would throw ConcurrentModificationException.
			for (RatingEntry existingRating : (List<RatingEntry>) ratings)
			{
				if (!existingRating.equals(rating)) continue;
				found = true;

				if (rating.rating == 0)
				{
					ratings.remove(existingRating);
				}
				else
				{
					existingRating.rating = rating.rating;
				}
				
				break;
			}

			if (!found && rating.rating != 0)
			{
				ratings.add(rating);
			}
			
			PtpObjectInfoStruct struct = rating.info.getStruct();
			struct.rating = rating.rating;
			
			PtpLibrary.INSTANCE.PtpCache_AddObjectInfoToCache(struct);
			PtpLibrary.INSTANCE.PtpCache_GetObjectInfo(struct, new PtpObjectInfoStruct.ByReference());
			String fileName = CameraUtils.getRatingThumbnailDir() + File.pathSeparator + rating.getFileName();
			
			// A positive rating keeps a thumbnail copy under the entry's file name for
			// RatingItemView to load; clearing deletes it.
			if (rating.rating > 0)
			{
				PtpLibrary.INSTANCE.PtpCache_CopyThumbnailToPath(struct, fileName);
			}
			else
			{
				(new File(fileName)).delete();
			}
			
			EventBus.getDefault().post(new ResultHolder(rating));
			save();
		}
		
		return true;
	}

	
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(ObjectInfoHolderY event)
	{
		DebugLog.trace(event.info.objectId);
		// The locked scan repeats the match so only the newest matching entry is removed, then
		// saves once.
		if (this.findRating(event.info) != null)
		{
			synchronized (lock)
			{
				for (int i = this.ratings.size() - 1; i >= 0; --i)
				{
					RatingEntry rating = (RatingEntry) this.ratings.get(i);
					if (!rating.matches(event.info)) continue;
					
					this.ratings.remove(i);
					break;
				}
				
				save();
			}
		}
	}

	public final void updateRating(ObjectInfo info, byte rating)
	{
		synchronized (lock)
		{
			RatingEntry entry = null;
			
			for (int i = 0; i < this.ratings.size(); ++i)
			{
				RatingEntry existingRating = (RatingEntry) this.ratings.get(i);
				if (!existingRating.matches(info)) continue;
				
				existingRating.rating = rating;

				if (rating != 0)
				{
					PtpObjectInfoStruct.ByReference objectInfoStruct = existingRating.info.getStruct();
					objectInfoStruct.rating = rating;
					
					// A nonzero rating replaces the entry at the same index with one built from
					// the updated struct, keeping its place; 0 removes it and posts the old entry,
					// now holding 0.
					entry = new RatingEntry(new ObjectInfo(objectInfoStruct));
					entry.rating = rating;
					
					this.ratings.set(i, entry);
				}
				else
				{
					this.ratings.remove(existingRating);
					entry = existingRating;
				}
				
				break;
			}

			// When nothing matched, a new entry with the given rating is appended.
			if (entry == null)
			{
				entry = new RatingEntry(info);
				entry.rating = rating;
				this.ratings.add(entry);
			}
	
			EventBus.getDefault().post(new ResultHolder(entry));
			save();
		}
	}
}
