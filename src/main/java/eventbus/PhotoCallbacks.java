package eventbus;

import com.jalvebex.jalvebex2.gui.CameraFragment;

import java.lang.ref.WeakReference;

import app.camera.ObjectInfoHolderN;
import app.camera.ui.ItemTapListener;
import app.camera.ui.ItemViewHolder;
import org.greenrobot.eventbus.EventBus;

/**
 * Taps on the camera screen's thumbnail strip (id 10): the tapped thumbnail becomes the selected
 * one and its object is posted as ObjectInfoHolderN, which CameraFragment downloads and shows.
 * A double tap does the same. Nothing happens once the fragment is gone.
 */
public final class PhotoCallbacks implements ItemTapListener {
    public final CameraFragment fragment;
    public final WeakReference fragmentRef;
    public final int id;

    public PhotoCallbacks(CameraFragment fragment, WeakReference fragmentRef, int id) {
        this.fragment = fragment;
        this.fragmentRef = fragmentRef;
        this.id = id;
    }

    @Override
    public final void onItemDoubleTapped(ItemViewHolder holder) {
        onItemTapped(holder);
    }

    @Override
    public final void onItemTapped(ItemViewHolder holder) {
        switch (this.id) {
            case 10:
            default:
                if (this.fragmentRef.get() == null) {
                    return;
                }
                holder.setItemSelected(true);
                EventBus.getDefault().post(new ObjectInfoHolderN(holder.objectInfo));
                return;
        }
    }
}
