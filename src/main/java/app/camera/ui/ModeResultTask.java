/*
 * Background task that takes the camera lock and then either steps focus by firstArg (mode 0) or
 * sets the focal distance to firstArg (any other mode). The response is wrapped in a Pair.
 * onPostExecute dispatches pending work and releases the lock whatever the result, so each run
 * pairs one acquire with one release.
 */
package app.camera.ui;

import android.util.Pair;

import app.drawing.UiTask;
import app.camera.tasks.CameraUtils;

public final class ModeResultTask extends UiTask
{

    public final int mode;
    public final short firstArg;

    public ModeResultTask(int mode, short firstArg)
    {
        this.mode = mode;
        this.firstArg = firstArg;
    }

    public Pair computeResult()
    {
        short result;
        switch(mode)
        {
            case 0:
                // The lock is taken on the background thread and released only in onPostExecute.
                CameraUtils.acquireLock();
                result = FocusStackFragment.stepFocus(firstArg);
                return new Pair(result, null);
            default:
                CameraUtils.acquireLock();
				result = FocusStackFragment.setFocalDistance(firstArg);
				return new Pair(result, null);

        }
    }
    /**
     * Both branches call computeResult, so mode only matters inside it.
     */
    public Object doInBackground(Object[] arr) {
        switch(mode) {
            case 0:
                return computeResult();
            default:
                return computeResult();
        }
    }
    public void onPostExecute(Object value) {
        Pair result = (Pair) value;

        switch(mode)
        {
            case 0:
                dispatchPending();
                CameraUtils.releaseLock();
                break;
            default:
                dispatchPending();
                CameraUtils.releaseLock();
                break;
        }
    }

}
