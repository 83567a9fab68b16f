/*
 * Forwards each focus change to the listener held in the SearchView's L field, if one is set. The
 * SearchView itself is reported as the source, not the view whose focus changed.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchViewFocusListener implements View.OnFocusChangeListener {
  public final SearchView searchView;

  public SearchViewFocusListener(SearchView searchView) {
    this.searchView = searchView;
  }

  public void onFocusChange(View view, boolean z) {
    SearchView searchView2 = this.searchView;
    View.OnFocusChangeListener onFocusChangeListener = searchView2.L;
    if (onFocusChangeListener != null) {
      onFocusChangeListener.onFocusChange(searchView2, z);
    }
  }
}
