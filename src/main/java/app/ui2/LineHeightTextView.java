/*
 * Applies a line height taken from styling, gated by a boolean theme attribute that defaults to
 * true. The constructor first reads the line height from the view's own attributes. If none is
 * set, it falls back to the text appearance those attributes reference. setTextAppearance repeats
 * the text-appearance lookup whenever the appearance changes later. Both paths use readLineHeight
 * to try two attribute indexes in order.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.drawing.ThemeUtils;
import themeoverlay.ThemeWrapper;
import attrs.AttrIds;

public final class LineHeightTextView extends AppCompatTextView {

    public LineHeightTextView(Context context, AttributeSet attributeSet) {
        super(ThemeWrapper.wrap(context, attributeSet, android.R.attr.textViewStyle, 0), attributeSet, android.R.attr.textViewStyle);
        Context context2 = getContext();
        // Line height is applied only when this theme boolean resolves true; if the attribute is
        // absent, the default true applies.
        if ((ThemeUtils.resolveBoolean(context2, 2130969745, true) ? (char) 1 : (char) 0) != 0) {
            Resources.Theme theme = context2.getTheme();
            int[] textViewAttrs = AttrIds.TEXT_VIEW_ATTRS;
            TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, textViewAttrs, android.R.attr.textViewStyle, 0);
            // Indexes 1 and 2 are tried in order, and the first non-negative dimension wins.
            int readLineHeight = readLineHeight(context2, obtainStyledAttributes, 1, 2);
            obtainStyledAttributes.recycle();
            // No line height on the view itself: fall back to its text appearance.
            if (readLineHeight == -1) {
                TypedArray obtainStyledAttributes2 = theme.obtainStyledAttributes(attributeSet, textViewAttrs, android.R.attr.textViewStyle, 0);
                // Index 0 is read as the text appearance resource; -1 means none was given, and
                // the line height is left as it is.
                int resourceId = obtainStyledAttributes2.getResourceId(0, -1);
                obtainStyledAttributes2.recycle();
                if (resourceId != -1) {
                    TypedArray obtainStyledAttributes3 = theme.obtainStyledAttributes(resourceId, AttrIds.TEXT_APPEARANCE_ATTRS);
                    int readLineHeight2 = readLineHeight(getContext(), obtainStyledAttributes3, 1, 2);
                    obtainStyledAttributes3.recycle();
                    if (readLineHeight2 >= 0) {
                        setLineHeight(readLineHeight2);
                    }
                }
            }
        }
    }

    // Returns the first dimension found at the given indexes, resolving theme attribute references; -1 if none.
    public static int readLineHeight(Context context, TypedArray typedArray, int... attrIndexes) {
        // -1 both starts the search and means not found. The loop stops at the first value of 0 or
        // more: if index 1 gives 20 px, index 2 is never read.
        int dimension = -1;
        for (int index = 0; index < attrIndexes.length && dimension < 0; index++) {
            int attrIndex = attrIndexes[index];
            TypedValue typedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE: the value names a theme attribute, so its
            // dimension is looked up through the current theme.
            if (typedArray.getValue(attrIndex, typedValue) && typedValue.type == 2) {
                TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimension = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            } else {
                dimension = typedArray.getDimensionPixelSize(attrIndex, -1);
            }
        }
        return dimension;
    }

    @Override // androidx.appcompat.widget.AppCompatTextView
    public final void setTextAppearance(Context context, int resId) {
        // The super call applies the appearance first; any line height it defines then replaces
        // the current one, under the same theme check as the constructor.
        super.setTextAppearance(context, resId);
        if ((ThemeUtils.resolveBoolean(context, 2130969745, true) ? (char) 1 : (char) 0) != 0) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, AttrIds.TEXT_APPEARANCE_ATTRS);
            int readLineHeight = readLineHeight(getContext(), obtainStyledAttributes, 1, 2);
            obtainStyledAttributes.recycle();
            if (readLineHeight >= 0) {
                setLineHeight(readLineHeight);
            }
        }
    }
}
