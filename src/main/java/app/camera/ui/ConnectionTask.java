/*
 * doInBackground checks the network and the JalveBex, starts a PTP session and runs setup for the
 * camera's make. It returns a Pair whose first value is a status short and whose second is always
 * null. onPostExecute reads that status: success opens the camera screen or the workflow dialog,
 * and other codes pick a dialog whose buttons are ConnectionDialogClickListener instances that
 * hold this task. Every path except the tripod prompt ends with dispatchPending, and only non-OK
 * results also close the server connection.
 */
package app.camera.ui;

import android.content.Context;
import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.CameraFragment;
import com.jalvebex.jalvebex2.gui.ConnectionFragment;
import com.jalvebex.jalvebex2.gui.preferences.JalveBexPreferencesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.nio.ByteBuffer;

import app.camera.tasks.CameraUtils;
import logging.DebugLog;
import androidx.appcompat.app.AlertDialog;
import app.drawing.ThemeUtils;
import app.drawing.UiTask;
import connection.ArgUtils;
import androidx.preference.PreferenceManager;
import settings.AppSettings;

// Connects to the JalveBex and starts a session with the attached camera.
public final class ConnectionTask extends UiTask {
    /**
     * Supplies the context for checks and dialogs, receives the Fuji live-view delegate and opens
     * the camera activity; button listeners reach it through this task.
     */
    public final ConnectionFragment fragment;

    public ConnectionTask(ConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object doInBackground(Object[] params) {

        ConnectionFragment fragment = this.fragment;
        Context context = fragment.getContext();
        // Without a network connection the task returns before making any PTP library call.
        boolean isConnected = ArgUtils.isConnectedToNetwork(context);
        // The same -1111 covers both early exits, and onPostExecute shows "Failed to connect to
        // JalveBex" for it.
        Short error = (short) -1111;

        if (!isConnected) {
            DebugLog.logError();
            return new Pair<>(error, null);
        }

        // One-byte buffer that Comms_IsCameraConnected fills; it is read below with get(), and
        // zero there leads to the no-camera path.
        ByteBuffer output = ByteBuffer.allocate(1);
        PtpLibrary library = PtpLibrary.INSTANCE;
        // A failed query is reported with the same -1111 as a missing network.
        if (library.Comms_IsCameraConnected(output) != PtpLibrary.PTP_Response_OK) { // STATUS_OK
            DebugLog.logWarning();
            return new Pair<>(error, null);
        }

        // is a camera connected to the JalveBex?
        if (output.get() == 0) {
            DebugLog.logWarning();

            // With no camera attached, -2222 asks onPostExecute to offer a firmware update;
            // otherwise the status is 0 and no session is started.
            if (CameraUtils.isFirmwareUpdateAvailable()) {
                DebugLog.logWarning();
                return new Pair<>((short) -2222, null);
            } else {
                return new Pair<>((short) 0, null);
            }
        }

        DebugLog.logVerbose();
        // Library initialisation runs only once a camera is known to be attached, and before the
        // event delegate and session calls below.
        library.PtpJniInterface_SyncronousInitialize();

        setText("Starting session...");
        boolean eventUsbRaw = AppSettings.isConnectionModeEnabled();
        CameraUtils.getHardwareVersion(true);
        DebugLog.logInfo();
        // The default event delegate is set before the session starts; the session flag is 1 when
        // AppSettings connection mode is enabled and 0 otherwise.
        library.Comms_SetDefaultGetEventDelegate((byte) 0);
        short status = library.PtpGenericInterface_StartSession((byte) (eventUsbRaw ? 1 : 0));
        // Only a successful session gets make-specific setup; any other status is passed back
        // unchanged for onPostExecute to report.
        if (status == PtpLibrary.PTP_Response_OK) {
            if (library.PtpGenericInterface_IsNikon() > 0) {
                // For Nikon, a failed property load ends the task with that status and skips the
                // clock and SD setup below.
                status = library.Comms_PopulateNikonPropertyValues();
                if (status != PtpLibrary.PTP_Response_OK) {
                    return new Pair<>(status, null);
                }
            } else if (library.PtpGenericInterface_IsSony() > 0) {
                // Sony sessions only record a preference flag; no camera command is sent here.
                Context appContext = CRApplication.instance.getApplicationContext();
                PreferenceManager.getDefaultSharedPreferences(appContext)
                        .edit()
                        .putBoolean(appContext.getString(R.string.view_sony_unlocked), true)
                        .apply();
            } else if (library.PtpGenericInterface_IsFuji() > 0) {
                ConnectionFragment connectionFragment = this.fragment;
                // The callback is registered with the library and also kept in the fragment's
                // liveViewDelegate field.
                library.PtpFujiInterface_SetStopLiveViewDelegate(connectionFragment
                        .liveViewDelegate = new FujiStopLiveViewCallback());
                boolean restartPending = CameraFragment.restartPending;
                // Both Fuji follow-up tasks are started here, and this method neither waits for
                // them nor reads their results.
                CameraCommandTask2 task = new CameraCommandTask2(1);
                task.text = "Getting focal length...";
                task.execute(new Void[0]);
                Context appContext = CRApplication.instance.getApplicationContext();
                // The skip-RAWs preference defaults to false when unset and is passed to
                // ModeToggleTask mode 0.
                boolean skipRaw = PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getBoolean(appContext.getString(R.string.preference_skip_raws_for_fuji_key), false);
                ModeToggleTask modeTask = new ModeToggleTask(0, skipRaw);
                modeTask.text = "Setting Fuji Skip RAWs flag...";
                modeTask.execute(new Void[0]);
            }
            // Runs for Sony, Fuji and other makes, and for Nikon only after its property load
            // succeeds.
            library.Comms_SD_SetCurrentTime();
            CameraFragment.configureSdTransfer();
            CameraUtils.runOnMainThread(new androidx.emoji2.text.o_2(1));
            return new Pair<>(PtpLibrary.PTP_Response_OK, null);
        } else {
            return new Pair<>(status, null);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast relies on doInBackground always returning a Pair with a Short as its first
        // value.
        Pair<Short, Object> pair = (Pair<Short, Object>) result;
        DebugLog.log(pair.first);
        Short firstAsShort = (Short) pair.first;
        ConnectionFragment fragment = this.fragment;

        // SUCCESS
        if (firstAsShort == PtpLibrary.PTP_Response_OK) { // STATUS_OK
            PtpLibrary library = PtpLibrary.INSTANCE;
            // Makes other than Nikon and Fuji go straight to the camera screen; those two may see
            // the workflow dialog first.
            if (library.PtpGenericInterface_IsNikon() <= 0 && library.PtpGenericInterface_IsFuji() <= 0) {
                fragment.openCameraActivity(); // go to camera activity
                dispatchPending();
                if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
                    return;
                }
                PtpLibrary.INSTANCE.CloseServerConnection();
                return; // escape early
            }
            Context appContext = CRApplication.instance.getApplicationContext();
            // The workflow preference defaults to true, so the dialog shows whenever the
            // preference is unset or true.
            if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext
                    .getString(R.string.settings_show_workflow_dialog), true)) {
                // show the workflow dialog
                new DontShowAgainDialogFragment().show(fragment.getParentFragmentManager(), "WorkflowDialog");
            } else {
                // Connection mode is reapplied from AppSettings only when the dialog is skipped.
                JalveBexPreferencesFragment.setConnectionMode(AppSettings.isConnectionModeEnabled());
                // dialog disabled; go to camera
                fragment.openCameraActivity();
            }
            dispatchPending();
            if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
                return;
            }
            PtpLibrary.INSTANCE.CloseServerConnection();
            return; // escape early
        }

        // ERROR - JALVEBEX CONNECTION
        if (((Short) pair.first).shortValue() == -1111) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            builder.setTitle("Connection Error");
            builder.setMessage("Failed to connect to JalveBex");
            builder.setPositiveButton("OK", new ConnectionDialogClickListener(this, 2)); // 'dummy'
            builder.setNeutralButton("Help", new ConnectionDialogClickListener(this, 1));
            builder.show();
            // ERROR - REQUIRES UPDATE
        } else if (((Short) pair.first).shortValue() == -2222) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            builder.setTitle("Connection Error");
            builder.setMessage("Unable to connect to camera. However, a JalveBex firmware update may be required. Would you like to update the JalveBex firmware? \n\nEnsure that the JalveBex does not lose power during the upgrade process.");
            builder.setPositiveButton("Update", new ConnectionDialogClickListener(this, 4));
            builder.setNeutralButton("Cancel", new ConnectionDialogClickListener(this, 3));
            builder.show();
            // no camera, but the tripod hub was found
        } else if (ThemeUtils.authenticateTripod()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            builder.setTitle("Show Tripod Only?");
            builder.setMessage("No camera detected. However, the PT Hub was detected. Would you like to only control te MP-360 tripod head?");
            builder.setPositiveButton("Use Tripod", new ConnectionDialogClickListener(this, 6));
            builder.setNeutralButton("Cancel", new ConnectionDialogClickListener(this, 5));
            builder.show();
            // Returning here skips the shared dispatchPending and close below; the tripod dialog's
            // buttons 6 and 5 call dispatchPending themselves, and 5 also closes the connection.
            return;
        } else {
            Boolean unsupported = Boolean.FALSE;
            PtpLibrary library = PtpLibrary.INSTANCE;
            // The model name reported through Comms is forced into the library to ask whether that
            // camera is supported; a supported model gets the firmware notice instead of the
            // generic failure.
            String model = library.Comms_CameraModel();
            if (model != null && !model.isEmpty()) {
                library.PtpGenericInterface_ForceCameraModel(model);
                if (library.PtpGenericInterface_IsCameraSupported() > 0) {
                    // Set to true when the model is supported, which keeps the generic failure
                    // dialog below from showing.
                    unsupported = Boolean.TRUE;
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle("Connection Error");
                    builder.setMessage("Camera may be supported, but a JalveBex firmware update may be required. This can be done in the System section of the JalveBex 2 app settings.");
                    builder.setPositiveButton("OK", new ConnectionDialogClickListener(this, 7));
                    builder.show();
                }
            }

            // ERROR - CAMERA CONNECTION
            if (!unsupported) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setTitle("Connection Error");
                builder.setMessage("Failed to connect to camera.");
                builder.setPositiveButton("OK", new ConnectionDialogClickListener(this, 0)); // 'dummy'
                builder.setNeutralButton("Help", new ConnectionDialogClickListener(this, 8));
                builder.show();
            }
        }

        // Every error dialog path except the tripod prompt ends here: pending work is dispatched
        // and, since the status is not OK, the server connection is closed.
        dispatchPending();
        if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
            return;
        }
        PtpLibrary.INSTANCE.CloseServerConnection();
    }

}
