package support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button listener; the id selects what the button does with the captured object.
 */
public final class ClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final Object target;

    public ClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        switch (this.id) {
            case 1:
                // "Delete" of the delete-image confirmation: run the delete the caller passed.
                ((Runnable) target).run();
                return;
            case 2:
                // "Close" of the camera screen's "Close Session?" prompt: leave the camera screen;
                // the connection screen closes the connection when it resumes.
                ((com.jalvebex.jalvebex2.gui.CameraActivity) target).finish();
                return;
            case 3: {
                // "Don't remind me" of the focus-stacking reminder: stop showing it.
                Context context = ((app.camera.ui.FocusStackFragment) target).getContext();
                if (context != null) {
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(com.jalvebex.jalvebex2.R.string.pref_key_show_stack_warning), false).apply();
                }
                return;
            }
            case 4: {
                // "Don't remind me" of the RAW-only image format warning: stop showing it.
                Context context = ((com.jalvebex.jalvebex2.gui.PropertiesFragment) target).getContext();
                if (context != null) {
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(com.jalvebex.jalvebex2.R.string.sync_warning_image_key), false).apply();
                }
                return;
            }
            case 5:
                // "Cancel" of the preset title prompt: close the prompt, nothing is saved.
                dialog.dismiss();
                return;
            case 7: {
                // "Rate": open the app's page in the store
                Context context = (Context) target;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                return;
        }
    }
}
