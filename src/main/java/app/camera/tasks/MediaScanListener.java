/*
 * When a media scan completes, writes the scanned path and the resulting Uri to the info log, with
 * no other effect.
 */
package app.camera.tasks;

import android.media.MediaScannerConnection;
import android.net.Uri;

import logging.DebugLog;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final void onScanCompleted(String str, Uri uri) {
        DebugLog.info(str);
        String uri2 = uri.toString();
        DebugLog.info(uri2);
    }
}
