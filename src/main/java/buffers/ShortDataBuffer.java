// Stand-in support for the camera and the JalveBex box (the accessory), which cannot be had here.
package buffers;

import com.sun.jna.ptr.ShortByReference;

/** One native short written by the library. */
public class ShortDataBuffer extends ShortByReference {
    public ShortDataBuffer() {
        super();
    }
}
