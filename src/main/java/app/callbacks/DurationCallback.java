package app.callbacks;

import app.camera.ui.ProgressDialogFragment3;

/**
 * Holds the one progress dialog that the running UiTask shows (DeferredTask creates and posts it,
 * ButtonStateRunnable 11 changes its message, ProgressRunnable moves its bar, i_2 case 21
 * dismisses it). All access happens on the main thread.
 */
public final class DurationCallback {
    private static DurationCallback instance;

    public ProgressDialogFragment3 progressDialog;

    public static synchronized DurationCallback getInstance() {
        if (instance == null) {
            instance = new DurationCallback();
        }
        return instance;
    }
}
