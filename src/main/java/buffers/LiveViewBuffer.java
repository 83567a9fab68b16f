// Stand-in support for the camera and the JalveBex box (the accessory), which cannot be had here.
package buffers;

import com.sun.jna.ptr.PointerByReference;

/** Receives a pointer to memory owned by the native library (frames, arrays, OOB packets). */
public class LiveViewBuffer extends PointerByReference {
    public LiveViewBuffer() {
        super();
    }
}
