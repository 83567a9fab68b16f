package gallery;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;

import app.camera.ui.DeleteConfirmListener;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;
import com.jalvebex.jalvebex2.gui.ImageOnlyFragment;
import app.camera.ui.CameraOperationTask;

import java.lang.ref.WeakReference;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.util.List;

/**
 * One Runnable for several jobs (R8 merged them); id picks the job:
 * 3 add one cached thumbnail to the card contents grid (fragment, bitmap, object info),
 * 4 ask before deleting the selected images (fragment, context, list of images),
 * 5 delete the image shown in the viewer (fragment, weak object info, weak fragment).
 */
public final class ItemAdapter implements Runnable {
    public final int id;
    public final Object target;
    public final Object arg;
    public final Object items;

    public ItemAdapter(Object target, Object arg, Object items, int id) {
        this.id = id;
        this.target = target;
        this.arg = arg;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 3: {
                CardContentsFragment fragment = (CardContentsFragment) this.target;
                if (fragment.adapter != null) {
                    fragment.adapter.addPhoto((Bitmap) this.arg, (ObjectInfo) this.items, false);
                    // Enough thumbnails lie ahead of the visible ones: the pass stops until a scroll.
                    if (CardContentsFragment.isFarFromEnd(fragment)) {
                        fragment.waitForLoading(false);
                    }
                }
                return;
            }
            case 4: {
                CardContentsFragment fragment = (CardContentsFragment) this.target;
                int count = ((List) this.items).size();
                String where = fragment.mediaType == 3 ? "the JalveBex's SD card" : fragment.mediaType == 1 ? "the phone" : "the camera's card storage";
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) this.arg);
                builder.setMessage(count == 1 ? "Do you want to delete the selected image from " + where + "?" : "Do you want to delete the " + count + " selected images from " + where + "?");
                builder.setPositiveButton("Delete", new DeleteConfirmListener(this, 1));
                builder.setNegativeButton("Cancel", new DeleteConfirmListener(this, 0));
                builder.show();
                return;
            }
            case 5: {
                // Viewer delete confirmed: delete the shown object, then the viewer closes.
                ObjectInfo info = (ObjectInfo) ((WeakReference) this.arg).get();
                ImageOnlyFragment fragment = (ImageOnlyFragment) ((WeakReference) this.items).get();
                if (info != null && fragment != null) {
                    CameraOperationTask task = new CameraOperationTask(fragment, info);
                    task.text = "Deleting " + info.getName() + "...";
                    task.execute();
                }
                return;
            }
            default:
                return;
        }
    }
}
