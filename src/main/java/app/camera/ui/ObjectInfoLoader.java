/*
 * Fetches fresh object info from the camera for the object id carried by the event. When the reply
 * is OK, it posts the info to the EventBus wrapped in ObjectInfoFlags with both flags true. Any
 * other reply or any exception posts nothing.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;


import app.camera.ObjectInfoFlags;
import app.camera.ObjectInfoHolderX;
import org.greenrobot.eventbus.EventBus;

public final class ObjectInfoLoader
implements Runnable {
    public final ObjectInfoHolderX event;

    public ObjectInfoLoader(ObjectInfoHolderX event) {
        this.event = event;
    }

    @Override
    public void run() {
        try {
            PtpObjectInfoStruct.ByReference si = new PtpObjectInfoStruct.ByReference();
            // Only the object id is set before the call, and the struct is then wrapped whole in a
            // new ObjectInfo.
            si.objectId = this.event.info.objectId;
            // The 0 passed as the second argument is fixed for every call.
            int ret = PtpLibrary.INSTANCE.Native_GetObjectInfo(si, (byte)0);
            if (ret == PtpLibrary.PTP_Response_OK) {
                EventBus.getDefault().post(new ObjectInfoFlags(new ObjectInfo(si), true, true));
            }
        }
        catch (Exception ex) {
        }
    }
}
