package app.camera.ui;

import android.graphics.PointF;
import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import app.ratings.RatingBarFragment;
import app.ratings.RatingEntry;
import app.ratings.RatingStore;
import logging.DebugLog;

/**
 * The constructor picks one of two jobs: mode 0 positions and zooms live view, mode 1 rates an
 * object. value carries either the zoom level or the rating.
 */
public final class LiveViewTask extends UiTask
{
	public final int mode;
	public final int value;
	public final Object target;

	/**
	 * Constructor for LiveViewTask used in camera live view operations.
	 * Sets the mode, value, and target for the task.
	 * 
	 * @param target The live view position, used when the zoom level is 100.
	 * @param mode The live view zoom level.
	 */
	public LiveViewTask(PointF target, int mode) {
		this.mode = 0; // Set mode to 0 for live view
		this.value = mode;
		this.target = target;
	}

	/// <summary>
	/// Constructor for LiveViewTask used in rating bar operations.
	/// Sets the mode, target, and value for the task.
	/// </summary>
	/// <param name="target">The target rating bar fragment.</param>
	/// <param name="mode">The rating to apply.</param>
	public LiveViewTask(RatingBarFragment target, int mode) {
	    // Initialize fields
	    this.mode = 1;
	    this.target = target;
	    this.value = mode;
	}

	/// <summary>
	/// Performs the specified action based on the mode, value, and target.
	/// </summary>
	/// <returns>A pair containing the result code and no message.</returns>
	public final Pair<Short, String> performAction() {
		// For ratings, 1 means the store accepted the rating and 0 means it did not. The live view
		// path returns the library's code instead.
		short resultCode = 0;

	    switch (mode) {
	        case 0:
	            // Acquire the camera lock
	            CameraUtils.acquireLock();

	            // Check if the zoom level is 100
	            if (value == 100) {
	                // Get the PTP library instance
	                PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;

	                // Set the live view position
	                PointF target_Pos = (PointF) target; // Cast target to PointF
	                resultCode = ptpLibrary.PtpGenericInterface_SetLiveViewPosition(target_Pos.x, target_Pos.y);

	                // Check if the result code is not OK
	                if (resultCode != PtpLibrary.PTP_Response_OK) {
	                    // Report the error
	                    DebugLog.error(resultCode);
	                    CameraUtils.showError("Failed to set live view position", resultCode);

	                    // Return a pair with the result code
	                    return new Pair<Short, String>(resultCode, null);
	                }
	            }

	            // Set the live view zoom level
	            resultCode = PtpLibrary.INSTANCE.PtpGenericInterface_SetLiveViewZoomLevel(value);

	            // Check if the result code is not OK
	            if (resultCode != PtpLibrary.PTP_Response_OK) {
	                // Report the error
	                DebugLog.error(resultCode);
	                CameraUtils.showError("Failed to set live view zoom level", resultCode);
	            }

	            // Return a pair with the result code
	            return new Pair<Short, String>(resultCode, null);

	        default:
	            Object object_local;
	            // Check if the value is 0
	            if (value == 0) {
	                // Get the shared RatingStore
	                RatingStore ratingStore = RatingStore.instance;

	                // Get the object info from the target
	                object_local = ((RatingBarFragment)target).objectInfo;

	                // Check if the object info is not null
	                if (object_local != null) {
	                    // Create a RatingEntry instance
	                    RatingEntry entry = new RatingEntry((ObjectInfo)object_local);

	                    // Set the rating to 0
	                    entry.rating = 0;

	                    // Apply the rating to the rating store
	                    if (ratingStore.applyRating(entry)) {
	                        resultCode = 1;
	                    }
	                }

	                // Return a pair with the result code
	                return new Pair<Short, String>(resultCode, null);
	            } else {
	                // Get the object info from the target
	                object_local = ((RatingBarFragment)target).objectInfo;

	                // Create a RatingEntry instance
	                RatingEntry entry = new RatingEntry((ObjectInfo)object_local);

	                // Set the rating to the value
	                entry.rating = (byte) value;

	                // Apply the rating to the rating store
	                resultCode = RatingStore.instance.applyRating(entry) ? (short) 1 : (short) 0;

	                // Return a pair with the result code
	                return new Pair<Short, String>(resultCode, null);
	            }
	    }
	}

	/**
	 * Performs the task in the background.
	 */
	@Override
	public final Object doInBackground(Object[] objects) {
	    // Get the task kind
	    int fieldValue = mode;

	    switch (fieldValue) {
	        case 0:
		        return performAction();
	        default:
		        return performAction();
	    }
	}

	/**
	 * Callback method called after the task is completed.
	 */
	@Override
	public final void onPostExecute(Object result) {
	    // Get the task kind
	    int fieldValue = mode;

	    switch (fieldValue) {
	        case 0:
	            // Handle the result for switch case 0 (live view operation)
	            handleResult((Pair<Short, String>) result);
	            break;
	        default:
	            // Handle the result for other switch cases (rating operation)
	            handleResult((Pair<Short, String>) result);
	            break;
	    }
	}

	/**
	 * Handles the result of the task.
	 * 
	 * @param result The result of the task.
	 */
	public final void handleResult(Pair<Short, String> result) {
	    switch (mode) {
	        case 0:
	            // Release the camera lock
	            CameraUtils.releaseLock();

	            // Dispatch any pending tasks
	            dispatchPending();

	            // Get the result code
	            short resultCode = result.first;

	            // Check if the operation was successful and the camera is a Sony camera
	            if (resultCode == PtpLibrary.PTP_Response_OK && PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0) {
	                // Only Sony cameras get the follow-up thread, and only after a successful
	                // change.
	                new Thread(new androidx.activity.i_2(18, this)).start();
	            }
	            return;
	        default:
	            // Dispatch any pending tasks
	            dispatchPending();

	            // Dismiss the rating bar fragment
	            ((RatingBarFragment) target).dismiss();
	            return;
	    }
	}
}
