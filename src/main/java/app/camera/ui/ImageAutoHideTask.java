/*
 * Waits delaySeconds on its own thread, then decrements the fragment's frameCounter. When that
 * counter reaches exactly zero, it posts an i_2 built with 26 and this task to the main thread.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.gui.ImageFragment;

import androidx.activity.i_2;
import app.camera.tasks.CameraUtils;

public final class ImageAutoHideTask
implements Runnable {
    public final ImageFragment fragment;
    public final float delaySeconds;

    public ImageAutoHideTask(ImageFragment fragment) {
        this.fragment = fragment;
        this.delaySeconds = 3.0f;
    }

    @Override
    public void run() {
        try {
            // The float is cast to long before multiplying, so any fraction is dropped; 3.0 gives
            // 3000 ms.
            Thread.sleep((long)this.delaySeconds * 1000L);
        }
        catch (Exception e) {
        }
        --this.fragment.frameCounter;
        if (this.fragment.frameCounter == 0) {
            CameraUtils.runOnMainThread(new i_2(26, this));
        }
    }
}
