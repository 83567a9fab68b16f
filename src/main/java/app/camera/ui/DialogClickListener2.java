/*
 * Handles a dialog button by publishing the owning row's object info on the event bus. The choice
 * index given at construction decides whether a one-time zoom preference is switched off first.
 */
package app.camera.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;

import org.greenrobot.eventbus.EventBus;

import app.camera.ObjectInfoHolderN;
import androidx.preference.PreferenceManager;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Fixed by whoever creates the listener; the button index that the dialog passes to onClick is
     * ignored.
     */
    public final int which;
    public final ItemViewHolder owner;

    public DialogClickListener2(ItemViewHolder owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    /**
     * Both buttons post the ObjectInfoHolderN. Button 0 also clears the first-time zoom preference.
     * The application context keeps this independent of the dialog's context.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        ItemViewHolder holder = this.owner;
        switch (this.which) {
            case 0: {
                Context applicationContext = CRApplication.instance.getApplicationContext();
                // apply() writes asynchronously, so the post below does not wait for the
                // preference to reach storage.
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit().putBoolean(applicationContext.getString(R.string.pref_key_playback_zoom_firsttime), false).apply();
                EventBus.getDefault().post(new ObjectInfoHolderN(holder.objectInfo));
                return;
            }
            default:
                EventBus.getDefault().post(new ObjectInfoHolderN(holder.objectInfo));
                return;
        }
    }
}
