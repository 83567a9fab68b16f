/*
 * Stores a resolved service's host address and port in ArgUtils static fields, then releases
 * ArgUtils.resolvedSemaphore. A failed resolve only logs the error code and does not release the
 * semaphore.
 */
package app.camera.tasks;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import connection.ArgUtils;
import logging.DebugLog;

public final class ServiceResolveListener implements NsdManager.ResolveListener {
    public final void onResolveFailed(NsdServiceInfo nsdServiceInfo, int i) {
        DebugLog.error(i);
    }

    public final void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
        ArgUtils.serviceInfo = nsdServiceInfo;
        ArgUtils.hostAddress = nsdServiceInfo.getHost().getHostAddress();
        ArgUtils.port = ArgUtils.serviceInfo.getPort();
        DebugLog.debug();
        // Released last so that a thread waiting on the semaphore finds serviceInfo, hostAddress
        // and port already set.
        ArgUtils.resolvedSemaphore.release();
    }
}
