package camera;

import app.common.ValueHolder;

import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

/**
 * Sticky bus event carrying a property read by CRProperty.createHandler; only its type tells it
 * apart.
 */
public final class PropertyD054Handler extends ValueHolder {
    public PropertyD054Handler(CRProperty property) {
        super(property);
    }
}
