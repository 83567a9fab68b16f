/*
 * Keeps one ObjectInfo in a final public field, fixed at construction time.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

public final class ObjectInfoHolderY {
    public final ObjectInfo info;

    public ObjectInfoHolderY(ObjectInfo info) {
        this.info = info;
    }
}
