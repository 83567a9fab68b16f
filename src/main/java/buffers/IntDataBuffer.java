// Stand-in support for the camera and the JalveBex box (the accessory), which cannot be had here.
package buffers;

import com.sun.jna.ptr.IntByReference;

/** One native int written by the library. */
public class IntDataBuffer extends IntByReference {
    public IntDataBuffer() {
        super();
    }
}
