/*
 * Sets one camera property to a fixed value in the background and, after calling dispatchPending,
 * shows an error naming the property when the response is not PTP_Response_OK. A successful set
 * shows nothing.
 */
package app.camera.tasks;

import android.util.Pair;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;

import app.drawing.UiTask;

public final class PropertySetTask extends UiTask {
    public final int propertyCode;
    public final String propertyName;
    public final int value;

    /**
     * Parameter order is (name, code, value), and the name is used only in the failure message.
     */
    public PropertySetTask(String str, int i, int i2) {
        this.propertyCode = i;
        this.value = i2;
        this.propertyName = str;
    }

    @Override
    public final Object doInBackground(Object[] voidArr) {
        return new Pair(Short.valueOf(PtpLibrary.INSTANCE.PtpGenericInterface_SetPropertyValue(this.propertyCode, this.value, (byte) 1)), null);
    }

    @Override
    public final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        dispatchPending();
        if (((Short) pair.first).shortValue() != PtpLibrary.PTP_Response_OK) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.propertyName);
            CameraUtils.showPtpError("Failed to set " + sb, (Short) pair.first);
        }
    }
}
