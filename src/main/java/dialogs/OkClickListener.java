package dialogs;

import android.content.DialogInterface;

/**
 * "OK" button of an alert that only informs: the dialog closes on its own, nothing else happens.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
