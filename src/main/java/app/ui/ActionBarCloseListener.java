package app.ui;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import app.view.ViewCallbacks;

/**
 * Acts at animation end only while a start has been recorded. A cancel clears the record, so the
 * next end does not act.
 */
public final class ActionBarCloseListener implements ViewCallbacks {
  public final ActionBarContextView actionBarView;
  public boolean animationStarted;
  public int savedVisibility;

  public ActionBarCloseListener(ActionBarContextView actionBarContextView) {
    this.actionBarView = actionBarContextView;
    this.animationStarted = false;
  }

  @Override
  public void onAnimationStart(View view) {
    this.animationStarted = true;
  }

  @Override
  public void onAnimationEnd() {
    if (this.animationStarted) {
      ActionBarContextView view = this.actionBarView;
      view.g = null;
      ActionBarContextView.b(view, this.savedVisibility);
    }
  }

  @Override
  public void onAnimationCancel() {
    ActionBarContextView.a(this.actionBarView);
    this.animationStarted = false;
  }
}
