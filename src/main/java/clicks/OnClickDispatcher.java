package clicks;

import android.view.View;

import app.camera.ui.TimerFragment;

/**
 * Click listeners of several screens in one class; the id picks the behaviour and target is the
 * object the listener was made for.
 */
public final class OnClickDispatcher implements View.OnClickListener {
    public final int id;
    public final Object target;

    public OnClickDispatcher(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 3:
                // Cancel button of the movie save progress: the copy stops at its next check and
                // deletes the partial file.
                ((app.camera.ui.VideoSaveTask) this.target).cancelled = true;
                return;
            case 4: {
                // The HDR row of the timer tab: a tap anywhere on it flips the HDR switch, which
                // stays unchanged while the switch is disabled.
                TimerFragment timerFragment = (TimerFragment) this.target;
                if (timerFragment.hdrSwitch.isEnabled()) {
                    timerFragment.hdrSwitch.toggle();
                }
                return;
            }
            case 6:
                // Cancel button of the Dropbox upload progress: the upload loop stops at its next
                // check.
                ((app.share.DropboxUploadTask) this.target).cancelled = true;
                return;
            default:
                return;
        }
    }
}
