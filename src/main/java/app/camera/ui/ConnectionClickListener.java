/*
 * Acts as the button listener for each dialog in the camera connection flow, with an action code
 * that picks what a press does on its ConnectionFragment. Code 1 opens a dialog showing a bundled
 * HTML page. Codes 2 and 4 start the connection. Code 6 checks the device's IP address and shows
 * an error, a "connected" dialog or a join-network prompt. Code 8 opens the fragment's connect
 * dialog. Each dialog built here gets fresh listeners carrying the next code, so one press chains
 * into the next step.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.jalvebex.jalvebex2.gui.ConnectionFragment;

import app.camera.tasks.CameraUtils;
import connection.ArgUtils;
import androidx.appcompat.app.AlertDialog;

/**
 * One instance serves one button; the fragment and action are fixed at construction and read on
 * every click.
 */
public final class ConnectionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ConnectionFragment fragment;

    public ConnectionClickListener(ConnectionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConnectionFragment fragment = this.fragment;
        int i = this.action;
        // The action code selects which step of the connection flow this button leads to.
        switch (i) {
            case 1:
                // Dereferences the fragment first, so a null one throws here before any view or
                // dialog is built.
                fragment.getClass();

                WebView webView = new WebView(fragment.getContext());
                webView.loadUrl("file:///android_asset/cameraConnect.html");
                webView.setClickable(true);

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setView(webView);
                // Connect chains to code 4, which calls connect; Cancel uses code 3, which has no
                // case, so that button only closes the dialog.
                builder.setPositiveButton("Connect", new ConnectionClickListener(fragment, 4));
                builder.setNegativeButton("Cancel", new ConnectionClickListener(fragment, 3));
                builder.show();

                break;
            case 2:
                int sWIFI = ConnectionFragment.ZERO;
                fragment.connect();

                break;
            case 4:
                int sWIFI_2 = ConnectionFragment.ZERO;
                fragment.connect();

                break;
            case 6:
                // The subnet of the device's address tells which JalveBex network it has joined.
                String ssid = ArgUtils.getIpAddress(fragment.getContext());

                if (ssid.contains("192.168.83.")) {
                    CameraUtils.showError("It looks like you are using the wrong JalveBex app. Please download the original JalveBex app.", (short) 0);
                    break;
                }

                if (ssid.contains("192.168.82.")) {
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(fragment.getContext());
                    builder5.setTitle("WiFi Connected");
                    builder5.setMessage("Great! Your mobile device is already connected to the JalveBex WiFi network.");
                    // Next leads to code 8, which opens the connect dialog; code 7 has no case, so
                    // Cancel just closes.
                    builder5.setPositiveButton("Next", new ConnectionClickListener(fragment, 8));
                    builder5.setNegativeButton("Cancel", new ConnectionClickListener(fragment, 7));
                    builder5.show();
                    break;
                }

                if (ssid.contains("192.168.85.")) {
                    CameraUtils.showError("It looks like you are using the wrong JalveBex app. Please download the JalveBex mini app.", (short) 0);
                    break;
                }

                AlertDialog.Builder builder6 = new AlertDialog.Builder(fragment.getContext());
                builder6.setTitle("Connect to JalveBex Wifi");
                builder6.setMessage("Your mobile device is not connected to the JalveBex WiFi network. Please join the JalveBex WiFi network. The WiFi password is on the back of your JalveBex unit.");
                // Code 9 has no case, so OK only closes this prompt and the user must start the
                // flow again after joining.
                builder6.setNegativeButton("OK", new ConnectionClickListener(fragment, 9));
                builder6.show();

                break;
            case 8:
                // Reached from the "WiFi Connected" dialog's Next button.
                fragment.showConnectDialog();

                break;
            default:
                break;
        }
    }
}
