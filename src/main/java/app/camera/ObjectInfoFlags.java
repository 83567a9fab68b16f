package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

/**
 * Wrapper class to hold an ObjectInfo along with flags indicating whether it is locked and/or cached.
 * When a simple ObjectInfo is passed (without flags), isLocked and isCached default to false and isSimple is true.
 */
public final class ObjectInfoFlags {
    public final ObjectInfo info;
    public final boolean isLocked;
    public final boolean isCached;
    /**
     * This is true only when the one-argument constructor ran, and in that case both flags are
     * false.
     */
    public final boolean isSimple;

    // Constructor for simple ObjectInfo (without locked/cached flags, defaults to unlocked/uncached)
    public ObjectInfoFlags(ObjectInfo info) {
        this.info = info;
        this.isLocked = false;
        this.isCached = false;
        this.isSimple = true;
    }

    // Constructor with flags
    public ObjectInfoFlags(ObjectInfo info, boolean isLocked, boolean isCached) {
        this.info = info;
        this.isLocked = isLocked;
        this.isCached = isCached;
        // This stays false even when both passed flags are false, so isSimple records which
        // constructor was used.
        this.isSimple = false;
    }
}
