/*
 * Runnable bound to a SearchView. Mode 0 calls the view's u() method. Any other mode calls b(null)
 * on the adapter in the view's P field, and only when that adapter is an o1_2.
 */
package app.ui;

import androidx.appcompat.widget.SearchView;

import app.ui.o1_2;

public final class SearchViewTask implements Runnable {
  public final SearchView view;
  public final int mode;

  public SearchViewTask(SearchView searchView, int mode) {
    this.mode = mode;
    this.view = searchView;
  }

  public void run() {
    int mode = this.mode;
    SearchView view = this.view;
    switch (mode) {
      case 0:
        view.u();
        return;
      default:
        O.b_2 adapter = view.P;
        if (adapter instanceof o1_2) {
          adapter.b(null);
          return;
        }
        return;
    }
  }
}
