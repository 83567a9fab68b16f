/*
 * Supplies one grid cell per valid value of a camera property. Each cell is a new
 * PropertyButtonContainer tagged with the value's int. The cell loads a thumbnail marked as
 * current when its name equals the property's current value name, and passes clicks to a
 * ClickHandler with code 2 and that value.
 */
package app.camera.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvebex.jalvebex2.gui.PropertyButtonContainer;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.PropertyValueName;

import app.ui.ClickHandler;

public final class PropertyValueAdapter extends BaseAdapter {
    public androidx.fragment.app.Fragment fragment;
    public CRProperty property;
    public ValueGridDialogFragment listener;

    public final int getCount() {
        return this.property.validValues.size();
    }

    public final Object getItem(int position) {
        return ((PropertyValueName) this.property.validValues.get(position)).name;
    }

    public final long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    /**
     * The recycled view argument is ignored; each call builds a new container.
     */
    public final View getView(int position, View view, ViewGroup viewGroup) {
        PropertyValueName name = (PropertyValueName) this.property.validValues.get(position);
        String currentValueName = this.property.valueName;
        String newValueName = name.name;
        PropertyButtonContainer newView = new PropertyButtonContainer(this.fragment.getContext());
        int newValueValue = name.value;
        newView.setTag(newValueValue);
        newView.loadThumbnail(this.property, newValueValue, currentValueName.equals(newValueName));
        newView.setOnClickListener(new ClickHandler(this, 2, name));
        return newView;
    }
}
