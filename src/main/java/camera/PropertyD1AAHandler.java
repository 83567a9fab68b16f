package camera;

import app.common.ValueHolder;

import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

/**
 * Sticky bus event carrying a property read by CRProperty.createHandler; only its type tells it
 * apart.
 */
public final class PropertyD1AAHandler extends ValueHolder {
    public PropertyD1AAHandler(CRProperty property) {
        super(property);
    }
}
