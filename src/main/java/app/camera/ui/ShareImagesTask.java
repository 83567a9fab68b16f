/*
 * Resolves each selected image to its cached local file in the background, then on the UI thread
 * offers all of them in one share chooser. The loop stops at the first status error or missing
 * path and returns that code with the image name. The fragment's closing flag, set by the code-7
 * CardActionListener, ends the loop with -234.
 */
package app.camera.ui;

import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.core.content.FileProvider;

import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import app.share.ImageTransfer;
import app.ui.icons.Messages;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.File;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ShareImagesTask extends UiTask {

    public final List images;

    public final CardContentsFragment fragment;

    @Override
    public final Object doInBackground(Object[] params) {
        ArrayList arrayList = new ArrayList();
        for (ObjectInfo objectInfo : (List<ObjectInfo>) this.images) {
            // Receives the status code from getCachedImagePath.
            ShortBuffer shortBuffer = ShortBuffer.allocate(1);
            String cachedImagePath = CameraUtils.getCachedImagePath(objectInfo.getStruct(), false, shortBuffer);
            short s = shortBuffer.get();
            if (s != PtpLibrary.PTP_Response_OK) {
                return new Pair<>(s, objectInfo.getName());
            }
            if (cachedImagePath == null) {
                return new Pair<>((short) 22, objectInfo.getName());
            }
            try {
                File file = new File(cachedImagePath);
                arrayList.add(file);
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<>((short) 22, objectInfo.getName());
            }
            // Checked only after an image's file is added, so a cancel takes effect between
            // images, and one raised after the last check does not stop the share.
            if (this.fragment.closing) {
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
            Context context = this.fragment.getActivity();
            List<File> list = (ArrayList) pair.second;
            ImageTransfer imageTransfer = ImageTransfer.INSTANCE;
            ArrayList arrayList = new ArrayList();
            for (File file : list) {
                // Made readable by all apps before its content URI is built; false means the
                // permission is not limited to the owner.
                file.setReadable(true, false);
                // The authority is the package name plus ".provider", and it has to match a
                // FileProvider declared for this app.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                arrayList.add(uri);
            }
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType("*/*");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
            // The chooser title carries the count; three files give "Share with... (3 files)".
            context.startActivity(Intent.createChooser(intent, String.format("Share with... (%d files)", Integer.valueOf(list.size()))));
            return;
        }
        if (((Short) pair.first).shortValue() == -234) {
            CameraUtils.logTaggedMessage("", "Sharing cancelled.");
        } else {
            CameraUtils.showPtpError(Messages.concat("Failed to download image ", (String) pair.second, "."), (Short) pair.first);
        }
    }

    public ShareImagesTask(CardContentsFragment cardContentsFragment, ArrayList arrayList) {
        this.fragment = cardContentsFragment;
        this.images = arrayList;
    }
}
