package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.util.AttributeSet;

public class CR_EditTextPreference extends AndroidBrokenEditTextPreference {

    public CR_EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setText2(String text) {
        super.setText2(text);
        // Shows the stored text as the summary after the base class has updated it.
        setSummary(this.text);
    }

}
