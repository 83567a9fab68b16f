/*
 * Listener contract with a single callback taking an integer percent and a long byte count.
 */
package prilavo;

import java.util.EventListener;

public interface ProgressListener extends EventListener {

    public void onProgress(int percent, long byteCount);

}
