// Stand-in support for the camera and the JalveBex box (the accessory), which cannot be had here.
package buffers;

import com.sun.jna.ptr.LongByReference;

/** One native long long written by the library. */
public class LongDataBuffer extends LongByReference {
    public LongDataBuffer() {
        super();
    }
}
