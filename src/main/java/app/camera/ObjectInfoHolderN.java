/*
 * Holds one ObjectInfo reference in a final field; null is accepted.
 */
package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

public final class ObjectInfoHolderN {
    public final ObjectInfo info;

    public ObjectInfoHolderN(ObjectInfo info) {
        this.info = info;
    }
}
