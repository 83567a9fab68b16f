/*
 * One-shot layout listener. On the first global layout pass after it is added, it unregisters
 * itself from the container's ViewTreeObserver and then hands the property to the container, so
 * setProperty runs once the container has been laid out.
 */
package app.camera.ui;

import android.view.ViewTreeObserver;

import com.jalvebex.jalvebex2.gui.PropertyButtonContainer;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

public final class PropertyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CRProperty property;
    public final PropertyButtonContainer container;

    public PropertyLayoutListener(PropertyButtonContainer container, CRProperty property) {
        this.container = container;
        this.property = property;
    }

    @Override
    public final void onGlobalLayout() {
        PropertyButtonContainer view = this.container;
        // Removed before setProperty, so later layout passes, including any that setProperty
        // triggers, do not call it again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.setProperty(property);
    }
}
