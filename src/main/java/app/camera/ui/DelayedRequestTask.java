/*
 * Timer task that, when it fires, logs the value and starts a CameraActionTask with the stored
 * code first, the value second and 0 third.
 */
package app.camera.ui;

import java.util.TimerTask;

import logging.DebugLog;
import app.camera.tasks.CameraActionTask;

public final class DelayedRequestTask extends TimerTask 
{
	public final int size;
	public final int param1;


	public DelayedRequestTask(int size, int param1)
	{
		this.size = size;
		this.param1 = param1;
	}

	@Override
	public void run() 
	{
		DebugLog.log(this.size);
		CameraActionTask task = new CameraActionTask(this.param1, this.size, 0);
		task.execute();
	}

}
