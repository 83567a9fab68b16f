/*
 * Mode decides how a missing adapter is handled. Any non-zero mode skips all work when the adapter
 * is null. Mode 0 calls the adapter directly, and any exception, including one from a null
 * adapter, is caught and printed.
 */
package app.camera.ui;

import android.graphics.BitmapFactory;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.ByteArrayInputStream;

/**
 * Adds one decoded bitmap to the fragment's adapter and, when more than 25 items lie beyond the last visible one, calls
 * waitForLoading(false).
 */
public final class BitmapDeliveryRunnable implements Runnable {
    /**
     * Chooses the branch in run(). Mode 1 and every other non-zero value take identical paths, so
     * only 0 versus non-zero matters.
     */
    public final int mode;

    public final ByteArrayInputStream stream;
    public final ObjectInfo info;
    public final CardContentsFragment fragment;

    public BitmapDeliveryRunnable(CardContentsFragment fragment, ByteArrayInputStream stream, ObjectInfo info, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.stream = stream;
        this.info = info;
    }

    @Override
    public final void run() {

        int mode = this.mode;
        ObjectInfo argB = this.info;
        ByteArrayInputStream argA = this.stream;
        CardContentsFragment host = this.fragment;

        switch (mode) {
            default:
                if (host.adapter != null) {
                    host.adapter.addPhoto(BitmapFactory.decodeStream(argA), argB, false);
                    if (CardContentsFragment.isFarFromEnd(host)) {
                        host.waitForLoading(false);
                    }
                }
                break;

            case 0:
                // With no null check here, a null adapter or a failure inside addPhoto ends in the
                // catch, and waitForLoading(false) is then not called.
                try {
                    host.adapter.addPhoto(BitmapFactory.decodeStream(argA), argB, false);

                    if (CardContentsFragment.isFarFromEnd(host)) {
                        host.waitForLoading(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                if (host.adapter != null) {
                    host.adapter.addPhoto(BitmapFactory.decodeStream(argA), argB, false);
                    if (CardContentsFragment.isFarFromEnd(host)) {
                        host.waitForLoading(false);
                    }
                }
                break;
        }
    }
}
