/*
 * Walks the chosen images in order, first fetching each one's cached local file and then passing
 * that path to DeleteImagesTask with 10 and perform(false). The fragment's refreshing flag, set
 * true by the code-6 CardActionListener, is checked after each fetch and again after each second
 * step, so the task can stop early. The first failure ends the loop and returns its status code
 * with the image name, and onPostExecute turns that result into a message.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import android.os.SystemClock;
import android.util.Pair;

import app.camera.tasks.CameraUtils;
import app.camera.tasks.DeleteImagesTask;
import app.drawing.UiTask;
import app.ui.icons.Messages;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public final class FtpUploadTask extends UiTask {

    public final List images;

    public final CardContentsFragment fragment;

    @Override
    public final Object doInBackground(Object[] params) {
        ArrayList arrayList = new ArrayList();
        SystemClock.sleep(200L);
        int i = 0;
        for (ObjectInfo objectInfo : (List<ObjectInfo>) this.images) {
            setText("Downloading " + objectInfo.getName() + "...");
            // One-slot buffer through which getCachedImagePath reports its status code.
            ShortBuffer shortBuffer = ShortBuffer.allocate(1);
            String cachedImagePath = CameraUtils.getCachedImagePath(objectInfo.getStruct(), false, shortBuffer);
            short s = shortBuffer.get();
            if (s != PtpLibrary.PTP_Response_OK) {
                return new Pair<>(s, objectInfo.getName());
            }
            if (cachedImagePath == null) {
                // A missing path that came with an OK status is reported as code 22.
                return new Pair<>((short) 22, objectInfo.getName());
            }
            CardContentsFragment cardContentsFragment = this.fragment;
            if (cardContentsFragment.refreshing) {
                return new Pair<>((short) -234, null);
            }
            // Two progress steps per image: the second image (i = 2) posts 3 here and 4 after its
            // second step.
            postStatus(i + 1);
            setText("Uploading " + objectInfo.getName() + "...");
            if (!new DeleteImagesTask(cachedImagePath, 10).perform(false)) {
                // (short) 65281 wraps to -255, and no image name is carried.
                return new Pair<>((short) 65281, null);
            }
            i += 2;
            postStatus(i);
            if (cardContentsFragment.refreshing) {
                return new Pair<>((short) -234, null);
            }
        }
        return new Pair<>(PtpLibrary.PTP_Response_OK, arrayList);
    }

    @Override
    public final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        dispatchPending();
        if (((Short) pair.first).shortValue() == PtpLibrary.PTP_Response_OK) {
            CameraUtils.logMessage("Images transferred to FTP server.");
        } else if (((Short) pair.first).shortValue() == -234) {
            CameraUtils.logTaggedMessage("", "FTP transfer cancelled.");
        } else {
            CameraUtils.showPtpError(Messages.concat("Failed to download/transfer image ", (String) pair.second, "."), (Short) pair.first);
        }
    }

    public FtpUploadTask(CardContentsFragment cardContentsFragment, ArrayList arrayList) {
        this.fragment = cardContentsFragment;
        this.images = arrayList;
    }
}
