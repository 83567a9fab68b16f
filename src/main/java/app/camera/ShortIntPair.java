/*
 * Pairs an int handle with a short code; constructor takes handle first.
 */
package app.camera;

public final class ShortIntPair {
    public final short code;
    public final int handle;

    public ShortIntPair(int handle, short code) {
        this.code = code;
        this.handle = handle;
    }
}
