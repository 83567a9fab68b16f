/*
 * Despite its name, only passes the given Object to ValueHolder's constructor.
 */
package app.camera;

import app.common.ValueHolder;

public final class RatingTouchListener extends ValueHolder {
    public RatingTouchListener(Object obj) {
        super(obj);
    }
}
