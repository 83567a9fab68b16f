/*
 * A click listener that does nothing when a view is clicked.
 */
package app.camera.tasks;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }
}
