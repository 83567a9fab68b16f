/*
 * Carries a single ObjectInfo, assigned once by the constructor and never replaced.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

public final class ObjectInfoHolderO {
    public final ObjectInfo info;

    public ObjectInfoHolderO(ObjectInfo info) {
        this.info = info;
    }
}
