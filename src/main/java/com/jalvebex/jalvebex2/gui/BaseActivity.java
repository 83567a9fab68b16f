/*
 * Base activity that listens on the EventBus only between onResume and onPause. It shows posted
 * message and progress dialog fragments, records when a FirmwareStartedEvent arrives, and resumes
 * a pending Dropbox link on each resume.
 */
package com.jalvebex.jalvebex2.gui;

import app.camera.ui.MessageDialogFragment;
import app.camera.ui.ProgressDialogFragment3;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.camera.FirmwareStartedEvent;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.ThreadMode;

import app.share.ImageTransfer;

public class BaseActivity extends AppCompatActivity {

    /**
     * Cleared on every onStart, so it only records a FirmwareStartedEvent received since the
     * activity last started.
     */
    public boolean firmwareStarted;

    public BaseActivity() {
        this.firmwareStarted = false;
    }

    /**
     * POSTING delivers on the poster's own thread with no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FirmwareStartedEvent event) {
        this.firmwareStarted = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume; posts made while paused do not
        // reach this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // A link still pending when the user comes back is carried on with this activity.
        if (ImageTransfer.INSTANCE.authPending) {
            ImageTransfer.INSTANCE.linkDropbox(this, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.firmwareStarted = false;
    }

    /**
     * MAIN mode delivers on the UI thread, where showing a fragment must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageDialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), "MessageDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressDialogFragment3 dialog) {
        dialog.show(getSupportFragmentManager(), "WaitingDialog");
    }

}
