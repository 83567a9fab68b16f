/*
 * Listens to network service discovery. Each found service whose type exactly matches the expected
 * TCP service string is resolved through the NsdManager held in ArgUtils, using the resolve
 * listener also held there. Start or stop failures stop discovery for this listener; the other
 * callbacks only log or do nothing.
 */
package app.camera.tasks;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import connection.ArgUtils;
import logging.DebugLog;

public final class ServiceDiscoveryListener implements NsdManager.DiscoveryListener {
    public final void onDiscoveryStarted(String str) {
        DebugLog.debug();
    }

    public final void onDiscoveryStopped(String str) {
    }

    public final void onServiceLost(NsdServiceInfo nsdServiceInfo) {
    }

    public final void onServiceFound(NsdServiceInfo nsdServiceInfo) {
        String serviceName = nsdServiceInfo.getServiceName();
        String serviceType = nsdServiceInfo.getServiceType();
        DebugLog.debug(serviceName);
        DebugLog.debug(serviceType);
        // This is an exact string comparison, so the trailing dot is part of the match.
        if (serviceType.equals("_jalvebex._tcp.")) {
            DebugLog.debug(serviceName);
            try {
                NsdManager nsdManager = ArgUtils.nsdManager;
                NsdManager.ResolveListener resolveListener = ArgUtils.resolveListener;
                nsdManager.resolveService(nsdServiceInfo, resolveListener);
            } catch (Exception unused) {
                CameraUtils.showError("Please restart the JalveBex app.", (short) 0);
            }
        }
    }

    public final void onStartDiscoveryFailed(String str, int i) {
        NsdManager nsdManager = ArgUtils.nsdManager;
        nsdManager.stopServiceDiscovery(this);
    }

    public final void onStopDiscoveryFailed(String str, int i) {
        NsdManager nsdManager = ArgUtils.nsdManager;
        nsdManager.stopServiceDiscovery(this);
    }
}
