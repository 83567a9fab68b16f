/*
 * Runs the action for a button on ConnectionTask's dialogs, chosen by the code fixed when the
 * button was built. The task supplies the fragment for new dialogs and activities, and its
 * dispatchPending, which the codes that leave the connection flow call first.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalvebex.jalvebex2.gui.ConnectionFragment;
import com.jalvebex.jalvebex2.gui.TripodOnlyActivity;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;


import app.camera.tasks.FirmwareUploadTask;
import androidx.appcompat.app.AlertDialog;

public final class ConnectionDialogClickListener implements DialogInterface.OnClickListener {
    public final int code;
    public final ConnectionTask task;

    public ConnectionDialogClickListener(ConnectionTask task, int code) {
        this.code = code;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ConnectionTask task = this.task;
        ConnectionFragment fragment;
        // Codes match the buttons in ConnectionTask.onPostExecute: 2 and 1 after -1111, 4 and 3
        // after -2222, 6 and 5 on the tripod prompt, 7 on the firmware notice, and 0 and 8 after a
        // camera failure.
        switch (this.code) {
            case 0:
            case 2:
            case 7:
                break;
            case 1:
                fragment = task.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage("The following steps will help you get your JalveBex and camera set up and connected.");
                builder.setPositiveButton("Next", new ConnectionClickListener(fragment, 6));
                builder.setNegativeButton("Cancel", new ConnectionClickListener(fragment, 5));
                builder.show();
                break;
            case 3:
            case 5:
                // For Cancel on the tripod prompt this is the only dispatchPending and close,
                // because onPostExecute returns early on that path.
                task.dispatchPending();
                PtpLibrary.INSTANCE.CloseServerConnection();
                break;
            case 4:
                FirmwareUploadTask fwTask = new FirmwareUploadTask();
                fwTask.text = "Uploading Firmware...\nDo NOT turn off JalveBex";
                fwTask.execute(new Void[0]);
                break;
            case 6:
                task.dispatchPending();
                Intent intent = new Intent(task.fragment.getActivity(), TripodOnlyActivity.class);
                task.fragment.startActivity(intent);
                return;
            // Code 8, the Help button after a camera failure, reopens the connect dialog.
            default:
                task.fragment.showConnectDialog();
                break;
        }
    }
}
