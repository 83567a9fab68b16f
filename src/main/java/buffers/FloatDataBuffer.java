// Stand-in support for the camera and the JalveBex box (the accessory), which cannot be had here.
package buffers;

import com.sun.jna.ptr.FloatByReference;

/** One native float written by the library. */
public class FloatDataBuffer extends FloatByReference {
    public FloatDataBuffer() {
        super();
    }
}
