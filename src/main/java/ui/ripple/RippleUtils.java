/*
 * Builds a ripple drawable clipped to an inset oval, with a ripple colour taken from a theme
 * attribute or, failing that, transparent.
 */
package ui.ripple;

import resources.ResourceResolver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import app.drawing.ThemeUtils;

public abstract class RippleUtils {
    public static Drawable getRippleDrawable(Context context, int inset) {
        return buildRippleDrawable(context, inset);
    }

    private static Drawable buildRippleDrawable(Context context, int inset) {
        GradientDrawable shape = new GradientDrawable();
        // -1 is opaque white, so the whole oval counts as mask area.
        shape.setColor(-1);
        // Shape 1 is GradientDrawable's oval.
        shape.setShape(1);

        // The same inset is applied on all four sides, shrinking the mask equally.
        InsetDrawable mask = new InsetDrawable(shape, inset, inset, inset, inset);

        ColorStateList bgNormal = ColorStateList.valueOf(0);
        ColorStateList bgPressed = null;

        TypedValue tv = ThemeUtils.resolveTypedValue(context, 2130968835);
        if (tv != null) {
            // A non-zero resourceId means the attribute refers to a colour resource, which may be
            // a state list; otherwise data holds the colour value directly.
            if (tv.resourceId != 0) {
                bgPressed = ResourceResolver.getColorStateList(context, tv.resourceId);
            } else {
                bgPressed = ColorStateList.valueOf(tv.data);
            }
        }

        // If the attribute does not resolve, the transparent colour 0 is used.
        if (bgPressed == null) {
            bgPressed = bgNormal;
        }

        // The content layer is null, so only the ripple itself is drawn, clipped by the mask.
        return new RippleDrawable(bgPressed, null, mask);
    }
}
