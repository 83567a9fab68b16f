/*
 * Acts on a dialog button press according to the action id given at construction. Id 0, and any id
 * outside 0 to 3, each write false to a boolean preference whose key comes from a string resource.
 * Id 2 starts a firmware upload task with a warning text, and ids 1 and 3 do nothing here.
 */
package app.camera.tasks;

import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jalvebex.jalvebex2.CRApplication;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionId;

    public DialogActionListener(int i) {
        this.actionId = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (actionId) {
            case 0:
                Context applicationContext = CRApplication.instance.getApplicationContext();
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
                // apply() writes the preference asynchronously, so the method returns without
                // waiting for the disk write.
                edit.putBoolean(applicationContext.getString(2131820624), false).apply();
                return;

            case 1:
                return;

            case 2:
                FirmwareUploadTask firmwareUpdateTask = new FirmwareUploadTask();
                // The text is assigned before execute() so it is already in place when the task
                // starts.
                firmwareUpdateTask.text = "Uploading Firmware...\nDo NOT turn off JalveBex";
                firmwareUpdateTask.execute();
                return;

            case 3:
                return;

            default:
                Context applicationContext2 = CRApplication.instance.getApplicationContext();
                SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(applicationContext2).edit();
                edit2.putBoolean(applicationContext2.getString(2131820664), false).apply();
                return;

        }
    }
}
