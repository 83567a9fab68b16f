package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import logging.DebugLog;

import org.greenrobot.eventbus.Subscribe;

import events.FinishActivityEvent;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows only the tripod tab fragment, with panorama and HDR controls hidden.
 */
public class TripodOnlyActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tripod_only);

        TripodTabFragment tripod = (TripodTabFragment) getSupportFragmentManager().findFragmentById(R.id.tripod_fragment);

        // Tripod-only mode hides the panorama toggle and the HDR button
        tripod.panoramaToggleButton.setVisibility(8);
        tripod.hdrButton.setVisibility(4);
        DebugLog.log();
    }

    /**
     * As a sticky subscription, a FinishActivityEvent posted before subscribing is still delivered.
     * Handled on the main thread, where finish() is called.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        DebugLog.log();
        this.finish();
    }
}
