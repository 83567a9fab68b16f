package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's own text field, used in layouts, preference dialogs and built in code.
 */
public class AndroidBrokenEditText extends AppCompatEditText {

    public AndroidBrokenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
