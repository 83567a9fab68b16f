package com.jalvebex.jalvebex2.gui;

import app.camera.ui.MessageDialogFragment;
import app.camera.ui.ProgressDialogFragment3;

import e2.e_2;
import e2.l_2;

import app.camera.FirmwareStartedEvent;

import f.o_2;

import org.greenrobot.eventbus.ThreadMode;

import app.share.ImageTransfer;

public class BaseActivity extends o_2 {

    public boolean firmwareStarted;

    public BaseActivity() {
        this.firmwareStarted = false;
    }

    @l_2(threadMode = ThreadMode.POSTING)
    public void onEvent(FirmwareStartedEvent event) {
        this.firmwareStarted = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Registered on resume and unregistered on pause, so the MAIN dialog events arrive only
        // while this activity is resumed.
        e_2.b().l(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        e_2.b().j(this);
        // Retries the Dropbox link on each resume while authPending stays set.
        if (ImageTransfer.INSTANCE.authPending) {
            ImageTransfer.INSTANCE.linkDropbox(this, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start; only FirmwareStartedEvent sets it again.
        this.firmwareStarted = false;
    }

    @l_2(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageDialogFragment dialog) {
        dialog.f0(q.c(), "MessageDialog");
    }

    @l_2(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressDialogFragment3 dialog) {
        dialog.f0(q.c(), "WaitingDialog");
    }

}
