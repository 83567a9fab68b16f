/*
 * Pairs a TextView with a DurationCallback built from it. Input-filter and enabled-state calls are
 * forwarded to that callback's delegate, which must be a TextHelperDelegate or the cast throws
 * ClassCastException. loadFromAttributes reads one boolean styleable attribute, defaults to true
 * when it is absent, and applies the result through setEnabledState.
 */
package app.ui;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import app.res.Styleable;
import app.text.DurationCallback;
import app.text.support.TextHelperDelegate;

public final class TextViewHelper {

    public final DurationCallback helper;
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new DurationCallback(textView);
    }

    public InputFilter[] filterInputs(InputFilter[] filters) {
        return ((TextHelperDelegate) this.helper.delegate).filterInputs(filters);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray ta = this.textView.getContext().obtainStyledAttributes(attrs, Styleable.textViewAttrs,
                defStyleAttr, 0);
        // Stays true when index 14 of Styleable.textViewAttrs has no value, so a missing attribute
        // enables the state.
        boolean flag = true;
        try {
            if (ta.hasValue(14)) {
                flag = ta.getBoolean(14, true);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws; the flag
            // is applied only afterwards.
            ta.recycle();
        }
        this.setEnabledState(flag);
    }

    public void setEnabledFlag(boolean flag) {
        ((TextHelperDelegate) this.helper.delegate).setEnabledFlag(flag);
    }

    public void setEnabledState(boolean flag) {
        ((TextHelperDelegate) this.helper.delegate).setEnabledState(flag);
    }
}
