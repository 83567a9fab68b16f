/*
 * Holds the views of one photo item and tracks whether it is selected. Touches go through
 * TouchGestureListener to a GestureDetector with ItemGestureListener, which calls notifyTapped or
 * the adapter's double-tap callback. setItemSelected keeps the adapter's selection state in step:
 * a list of positions in selection mode, or a single currentPosition otherwise.
 */
package app.camera.ui;

import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared with every holder in the list; supplies callbacks, selectionMode, selectedPositions
     * and currentPosition.
     */
    public final PhotoAdapter adapter;
    public ObjectInfo objectInfo;
    public final ImageView wifiIcon;
    public final ImageView batteryIcon;
    public final ImageView statusIcon;
    public final ImageView selectionOverlay;
    public final ImageView focusIcon;
    public final ImageView flashIcon;
    public final ImageView lockIcon;
    public final RelativeLayout container;
    public final TextView nameLabel;
    public final View itemView;

    public boolean selected;

    public ItemViewHolder(PhotoAdapter adapter, View itemView) {
        super(itemView);
        this.selected = false;
        this.adapter = adapter;
        this.itemView = itemView;
        this.selectionOverlay = (ImageView) itemView.findViewById(2131297083);
        this.nameLabel = (TextView) itemView.findViewById(2131297081);
        this.statusIcon = (ImageView) itemView.findViewById(2131297082);
        this.container = (RelativeLayout) itemView.findViewById(2131297084);
        this.lockIcon = (ImageView) itemView.findViewById(2131297087);
        this.focusIcon = (ImageView) itemView.findViewById(2131297089);
        this.flashIcon = (ImageView) itemView.findViewById(2131297088);
        this.wifiIcon = (ImageView) itemView.findViewById(2131297086);
        this.batteryIcon = (ImageView) itemView.findViewById(2131297085);
        GestureDetector detector = new GestureDetector(itemView.getContext(), new ItemGestureListener(this));
        itemView.setOnTouchListener(new TouchGestureListener(detector));
    }

    public final void notifyTapped() {
        ItemTapListener listener = this.adapter.callbacks;
        // With no callbacks registered, taps are dropped.
        if (listener != null) {
            getPosition();
            listener.onItemTapped(this);
        }
    }

    public final void setItemSelected(boolean isSelected) {
        this.selected = isSelected;
        // Selection is drawn by the overlay's background colour, with 0 making it fully
        // transparent when the item is deselected.
        if (isSelected) {
            this.selectionOverlay.setBackgroundColor(-256);
        } else {
            this.selectionOverlay.setBackgroundColor(0);
        }
        PhotoAdapter adapter = this.adapter;
        if (adapter.selectionMode) {
            if (isSelected) {
                // The contains check keeps each position in the list at most once.
                if (!adapter.selectedPositions.contains(getPosition())) {
                    adapter.selectedPositions.add(Integer.valueOf(getPosition()));
                }
            } else {
                // Integer.valueOf makes this remove the position value, not the element at that
                // index.
                adapter.selectedPositions.remove(Integer.valueOf(getPosition()));
            }
        } else if (isSelected) {
            // Single-selection mode uses -1 in currentPosition for no selection. Selecting 5 while
            // 3 is current stores 5 and redraws 3; selecting the current item again changes
            // nothing.
            final int oldPosition = adapter.currentPosition;
            final int newPosition = getPosition();
            adapter.currentPosition = newPosition;
            if (oldPosition >= 0) {
                if (oldPosition == newPosition) return;

                // redraw the previously selected item
                adapter.notifyItemChanged(oldPosition);
            }
        } else if (adapter.currentPosition == getPosition()) {
            adapter.currentPosition = -1;
        }
    }
}
