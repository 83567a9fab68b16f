package callbacks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.camera.ui.ItemTapListener;
import app.camera.ui.ItemViewHolder;
import app.drawing.DimensionListener;

/**
 * Merged listener group: one class, the case chosen by {@code id}, the captured object in
 * {@code target}. 23: CardContentsFragment item taps (select, double tap opens the viewer); 25: HdrFragment bulb duration;
 * 26: JalveBexPreferencesFragment "Save and close".
 */
public final class DurationCallback implements Preference.OnPreferenceClickListener, ItemTapListener, DimensionListener {

    public final int id;
    public final Object target;

    public DurationCallback(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.id) {
            case 26: {
                // "Save and close": the values are already stored, so close the settings screen.
                FragmentActivity activity = ((Fragment) this.target).getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final void onItemDoubleTapped(ItemViewHolder holder) {
        switch (this.id) {
            case 23: {
                // Card contents: a double tap opens the image in the viewer, with every shown image
                // passed along so the viewer can move between them.
                com.jalvebex.jalvebex2.gui.CardContentsFragment fragment = (com.jalvebex.jalvebex2.gui.CardContentsFragment) this.target;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null || holder.objectInfo == null) {
                    break;
                }
                java.util.ArrayList<com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo> infos = new java.util.ArrayList<>();
                for (Object item : holder.adapter.items) {
                    infos.add((com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo) ((android.util.Pair) item).first);
                }
                android.content.Intent intent = new android.content.Intent(activity, com.jalvebex.jalvebex2.gui.ImageActivity.class);
                intent.putExtra("ImageActivityObjectHandle", holder.objectInfo.objectId);
                intent.putExtra("ImageActivityObjectFileName", holder.objectInfo.getName());
                intent.putExtra("ImageActivityObjectList", infos);
                fragment.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onItemTapped(ItemViewHolder holder) {
        switch (this.id) {
            case 23: {
                // Card contents: a tap toggles the image's selection; the menu follows the
                // selection.
                holder.setItemSelected(!holder.selected);
                FragmentActivity activity = ((Fragment) this.target).getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onDimensions(int pw, int sw, int textScale) {
        switch (this.id) {
            case 25: {
                // HDR bulb duration picked: minutes, seconds and milliseconds, e.g. 1, 15, 250
                // gives 75250 ms.
                app.camera.ui.HdrFragment hdrFragment = (app.camera.ui.HdrFragment) this.target;
                hdrFragment.bulbDurationMs = pw * 60000 + sw * 1000 + textScale;
                hdrFragment.bulbDurationText.setText(app.camera.ui.HdrFragment.formatDuration(hdrFragment.bulbDurationMs));
                hdrFragment.refreshShotList();
                break;
            }
            default:
                break;
        }
    }
}
