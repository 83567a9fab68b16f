/*
 * An AppCompatButton that keeps a reference to the PropertyButtonContainer wrapping it.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class PropertyButton extends AppCompatButton {

    @SuppressWarnings("unused")
    public PropertyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertyButtonContainer getParentContainer() {
        return parentContainer;
    }

    public void setParentContainer(PropertyButtonContainer parentContainer) {
        this.parentContainer = parentContainer;
    }

    /**
     * Set by both PropertyButtonContainer constructors right after the layout is inflated.
     */
    public PropertyButtonContainer parentContainer;
}
