package camera;

import app.common.ValueHolder;

import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

/**
 * Sticky bus event carrying a property read by CRProperty.createHandler; only its type tells it
 * apart.
 */
public final class PropertyD061Handler extends ValueHolder {
    public PropertyD061Handler(CRProperty property) {
        super(property);
    }
}
