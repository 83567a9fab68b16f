package connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Static connection state: the two camera poll threads, the NSD discovery of the JalveBex
 * (ServiceDiscoveryListener / ServiceResolveListener fill hostAddress and port and release
 * resolvedSemaphore) and the server connection made from them.
 */
public final class ArgUtils {
    public static Thread eventPollThread;
    public static Thread monitorThread;
    public static NsdManager nsdManager;
    public static NsdManager.ResolveListener resolveListener;
    public static NsdServiceInfo serviceInfo;
    public static String hostAddress;
    public static int port;
    public static Semaphore resolvedSemaphore = new Semaphore(0);
    /** The running NSD discovery listener; cleared when the connection screen pauses. */
    public static Object listener;

    private ArgUtils() {
    }

    /** The server connection to the JalveBex is open. */
    public static boolean isConnected() {
        return PtpLibrary.INSTANCE.IsServerConnected() != 0;
    }

    /** The JalveBex reports a camera on its USB port. */
    public static boolean isCameraConnected() {
        ByteBuffer output = ByteBuffer.allocate(1);
        return PtpLibrary.INSTANCE.Comms_IsCameraConnected(output) == PtpLibrary.PTP_Response_OK && output.get(0) != 0;
    }

    /**
     * Opens the server connection to the JalveBex found by NSD discovery, starting the discovery
     * first when it has not run, and waiting for the box to be resolved.
     */
    public static boolean connect(CRApplication application) {
        if (hostAddress == null) {
            if (nsdManager == null) {
                new androidx.emoji2.text.o_2(5).run();
            }
            try {
                if (!resolvedSemaphore.tryAcquire(10, TimeUnit.SECONDS)) {
                    return false;
                }
            } catch (InterruptedException e) {
                return false;
            }
            // leave the permit for the next caller; hostAddress is set from now on
            resolvedSemaphore.release();
        }
        PtpLibrary.INSTANCE.ConnectToServer(hostAddress, port);
        return isConnected();
    }

    /** Stops the camera event thread and waits for it to end. */
    public static void shutdownPrimary() throws InterruptedException {
        Thread thread = eventPollThread;
        if (thread != null) {
            thread.interrupt();
            thread.join();
            eventPollThread = null;
        }
    }

    /** Stops the out-of-band (OOB) reader thread and waits for it to end. */
    public static void shutdownSecondary() throws InterruptedException {
        Thread thread = monitorThread;
        if (thread != null) {
            thread.interrupt();
            thread.join();
            monitorThread = null;
        }
    }

    /** The device's Wi-Fi IPv4 address, dotted ("0.0.0.0" when there is none). */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    /**
     * The device is on a network and the connection to the JalveBex is open (opened here when it
     * is not).
     */
    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return isConnected() || connect(CRApplication.instance);
    }

    /** A camera session is running: its event thread is alive. */
    public static boolean isEnabled() {
        Thread thread = eventPollThread;
        return thread != null && thread.isAlive();
    }

    /**
     * Importing settings from the camera makes its own connection, so it is not offered while
     * the connection is open.
     */
    public static boolean isCameraImportDisabled() {
        return isConnected();
    }
}
