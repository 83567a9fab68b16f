package com.jalvebex.jalvebex2.ratings;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.BaseActivity;

import logging.DebugLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.FinishActivityEvent;

/**
 * Sticky main-thread subscription: a FinishActivityEvent posted before this activity registered is
 * still delivered, so it finishes as soon as it subscribes.
 */
public class RatingsListActivity extends BaseActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_single_fragment);

    Toolbar toolbar = findViewById(R.id.detail_toolbar);
    setSupportActionBar(toolbar);
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(FinishActivityEvent e) {
    DebugLog.trace();
    finish();
  }
}
