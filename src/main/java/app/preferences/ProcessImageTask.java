/*
 * TimerTask that, when the timer fires, starts a CameraOperationTask for the fragment and image
 * Uri with argument 3 and a progress text.
 */
package app.preferences;

import android.net.Uri;

import com.jalvebex.jalvebex2.gui.preferences.OverlaysPreferencesFragment;

import java.util.TimerTask;

import app.camera.ui.CameraOperationTask;

public final class ProcessImageTask extends TimerTask {
    public final OverlaysPreferencesFragment fragment;
    public final Uri uri;

    public ProcessImageTask(OverlaysPreferencesFragment overlaysPreferencesFragment, Uri uri) {
        this.fragment = overlaysPreferencesFragment;
        this.uri = uri;
    }

    /**
     * Runs on the Timer's thread, so the task is started from there and not from the UI thread.
     */
    public final void run() {
        CameraOperationTask cameraOperationTask = new CameraOperationTask(this.fragment, this.uri, 3);
        cameraOperationTask.text = "Processing Image...";
        cameraOperationTask.execute(new Void[0]);
    }
}
