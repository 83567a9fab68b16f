/*
 * Final wrapper around one ObjectInfo reference; the constructor performs no checks.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

public final class ObjectInfoHolderX {
    public final ObjectInfo info;

    public ObjectInfoHolderX(ObjectInfo info) {
        this.info = info;
    }
}
