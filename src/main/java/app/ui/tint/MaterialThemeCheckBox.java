/*
 * A check box that can tint its button from three theme colors. setUseMaterialThemeColors(true)
 * builds a ColorStateList from the theme and installs it, while false removes the button tint.
 * onAttachedToWindow reapplies the theme tint when the flag is on but no button tint is present.
 */
package app.ui.tint;

import app.compat.ViewTintCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import app.ui.AppCompatCompoundButton;

import app.drawing.ThemeUtils;

public final class MaterialThemeCheckBox extends AppCompatCompoundButton {
    /**
     * Each row is a state set paired by index with a color built below. Negative ids mean the
     * state must be absent, so the four rows match every combination of the two states exactly
     * once.
     */
    public static final int[][] checkedStates = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialThemeCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && ViewTintCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built on first use and then reused, so later calls return the same colors
        // even if the theme changes.
        if (tintList == null) {
            int[] iArr = new int[4];
            int themeColor = ThemeUtils.getThemeColor(this, 2130968834);
            int themeColor2 = ThemeUtils.getThemeColor(this, 2130968853);
            int themeColor3 = ThemeUtils.getThemeColor(this, 2130968875);
            // Row 0 blends in the first theme color at factor 1.0. Rows 1 to 3 use the second
            // theme color at 0.54, 0.38 and 0.38, each with the third color as the base.
            iArr[0] = ThemeUtils.blendColor(themeColor3, 1.0f, themeColor);
            iArr[1] = ThemeUtils.blendColor(themeColor3, 0.54f, themeColor2);
            iArr[2] = ThemeUtils.blendColor(themeColor3, 0.38f, themeColor2);
            iArr[3] = ThemeUtils.blendColor(themeColor3, 0.38f, themeColor2);
            tintList = new ColorStateList(checkedStates, iArr);
        }
        return tintList;
    }

    public void setUseMaterialThemeColors(boolean z) {
        this.useMaterialThemeColors = z;
        if (z) {
            ViewTintCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            ViewTintCompat.setButtonTintList(this, null);
        }
    }
}
