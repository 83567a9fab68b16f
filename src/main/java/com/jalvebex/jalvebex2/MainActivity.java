/*
 * Main screen: sets the activity_main layout and adds a window flag on create, and traces on
 * start. Bus subscription and dialog display come from BaseActivity.
 */
package com.jalvebex.jalvebex2;

import android.os.Bundle;

import com.jalvebex.jalvebex2.gui.BaseActivity;

import logging.DebugLog;

public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main);
        this.getWindow().addFlags(128);
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.trace();
    }

}
