/*
 * Dialog button handler for CameraFragment whose action, fixed at construction, picks the
 * reaction. Action 0 clears the fragment's session ids and starts a transfer, while any other
 * value runs a SessionLoader with a progress text.
 */
package app.camera.ui;

import android.content.DialogInterface;

import com.jalvebex.jalvebex2.gui.CameraFragment;

import java.lang.ref.WeakReference;

import logging.DebugLog;

public final class CameraDialogClickListener
implements DialogInterface.OnClickListener {
    public final int action;
    public final CameraFragment fragment;

    public CameraDialogClickListener(CameraFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                boolean b = CameraFragment.restartPending;
                this.fragment.clearSessionIds();
                this.fragment.startTransfer();
                break;
            }
            default: {
                boolean b = CameraFragment.restartPending;
                DebugLog.logSessionLoad();
                SessionLoader loader = new SessionLoader();
                // Held as a WeakReference, which does not keep the fragment reachable while the
                // loader runs.
                loader.fragmentRef = new WeakReference<>(this.fragment);
                loader.text = "Loading Session...";
                // An execute call with no arguments, since the loader reads everything from its
                // fields.
                loader.execute(new Void[0]);
            }
        }
    }
}
