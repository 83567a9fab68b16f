package app.camera;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

//Wrapper to carry a name and its ObjectInfo
public final class NamedObjectInfo {
    /**
     * Neither name nor info is checked, so both may be null.
     */
    public final String name;
    public final ObjectInfo info;
    public NamedObjectInfo(String name, ObjectInfo info) {
        this.name = name;
        this.info = info;
    }
}
