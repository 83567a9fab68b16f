package camera;

import app.common.ValueHolder;

import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

/**
 * Sticky bus event carrying a property read by CRProperty.createHandler; only its type tells it
 * apart.
 */
public final class WhiteBalanceProperty extends ValueHolder {
    public WhiteBalanceProperty(CRProperty property) {
        super(property);
    }
}
