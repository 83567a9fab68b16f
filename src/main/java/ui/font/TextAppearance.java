/*
 * Reads a text-appearance style into fields and applies it to a TextPaint. The typeface comes from
 * a font resource when one is named, and otherwise from the family name, family index and style.
 * ensureTypeface gives a synchronous fallback, loadFont loads the resource synchronously, and
 * fetchFont loads it asynchronously through StyledFontCallback. fontResolved records that
 * resolution has finished, so loadFont and fetchFont do not load again. applyToPaint and
 * applyToPaintAsync style a paint at once and restyle it through PaintFontCallback when an
 * asynchronous font arrives.
 */
package ui.font;

import compat.font.FontResourceLoader;

import app.res.AttrIds;

import app.drawing.ThemeUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import ui.transition.TransitionStrategy;

public final
class TextAppearance
{
	public float textSize;
        public ColorStateList textColor;

	public final int textStyle;
	public final int fontFamilyIndex;

	public Typeface typeface;

	public final int fontResId;
	public final String familyName;
	public final ColorStateList linkTextColor;
	public final float shadowDx;
	public final float shadowDy;
	public final float shadowRadius;
	public final float letterSpacing;
	public final boolean hasLetterSpacing;

	/**
	 * Becomes true after a synchronous load, when there is no font resource, or when an
	 * asynchronous fetch completes or fails. Once it is true, loadFont returns typeface unchanged.
	 */
	public boolean fontResolved = false;

	public final void ensureTypeface()
	{
		// A typeface that is already set, for example by loadFont, is kept. Otherwise a family
		// name wins over fontFamilyIndex, and its typeface already carries textStyle.
		if (this.typeface == null && this.familyName != null)
		{
			this.typeface = Typeface.create(this.familyName, this.textStyle);
		}

		final int textStyle = this.textStyle;

		if (this.typeface == null)
		{
			// Index 1, which is also the constructor's default, picks sans-serif; 2 picks serif, 3
			// monospace, and any other value the default face. textStyle is then applied to the
			// chosen face.
			final int fontFamilyIndex = this.fontFamilyIndex;

			if (fontFamilyIndex != 1)
			{
				if (fontFamilyIndex != 2)
				{
					if (fontFamilyIndex != 3)
					{
						this.typeface = Typeface.DEFAULT;
					}
					else
					{
						this.typeface = Typeface.MONOSPACE;
					}
				}
				else
				{
					this.typeface = Typeface.SERIF;
				}
			}
			else
			{
				this.typeface = Typeface.SANS_SERIF;
			}

			this.typeface = Typeface.create(this.typeface, textStyle);
		}
	}

	public final Typeface loadFont(final Context context)
	{
		if (this.fontResolved)
		{
			return this.typeface;
		}

		// A restricted context skips the resource load. Loader exceptions and a null result also
		// fall through to the fallback.
		if (!context.isRestricted())
		{
			try
			{
				this.typeface = FontResourceLoader.loadTypeface(context, this.fontResId);

				if (this.typeface != null)
				{
					this.typeface = Typeface.create(this.typeface, this.textStyle);
				}
			}
			catch (final Exception ignored)
			{
				// Fall back to the family and style defaults below
			}

		}

		// Fills typeface only when the load produced nothing, so a loaded font is never replaced.
		ensureTypeface();

		this.fontResolved = true;

		return this.typeface;
	}

	public final void fetchFont(final Context context, final TransitionStrategy callback)
	{
		// If the font is cached, loadFont resolves it synchronously and the callback below fires
		// at once; otherwise ensureTypeface leaves a placeholder while the request runs.
		if (isFontCached(context))
		{
			loadFont(context);
		}
		else
		{
			ensureTypeface();
		}

		// fontResId 0 means there is no font resource, so the fallback is final.
		if (this.fontResId == 0)
		{
			this.fontResolved = true;
		}

		if (this.fontResolved)
		{
			// Immediate completion passes true as the second argument.
			callback.onFontRetrieved(this.typeface, true);

			return;
		}
		try
		{
			// The result reaches the caller through StyledFontCallback, which styles the font and
			// sets fontResolved. A restricted context reports failure code -4 through the same
			// wrapper.
			final TransitionStrategy cb = new StyledFontCallback(this, callback);

			if (context.isRestricted())
			{
				cb.notifyFailure(-4);
			}
			else
			{
				FontResourceLoader.requestFont(context, this.fontResId, new TypedValue(), 0, cb, false, false);
			}

			return;
		}
		catch (final Resources.NotFoundException e)
		{
			// Both failures set fontResolved so later calls stop retrying; a missing resource
			// reports 1 and any other exception reports -3.
			this.fontResolved = true;

			callback.onFontRetrievalFailed(1);

			return;
		}
		catch (final Exception e)
		{
			this.fontResolved = true;

			callback.onFontRetrievalFailed(-3);
		}
	}

	public final boolean isFontCached(final Context context)
	{
		Typeface typeface = null;

		if (this.fontResId != 0)
		{
			if (!context.isRestricted())
			{
				// Asks the loader with no callback, and a non-null typeface counts as available
				// right away. A zero fontResId or a restricted context counts as not cached.
				typeface = FontResourceLoader.requestFont(context, this.fontResId, new TypedValue(), 0, null, false, true);
			}
		}

		return typeface != null;
	}

	public final void applyToPaint(final Context context, final TextPaint paint, final TransitionStrategy callback)
	{
		// Font styling comes first and may be replaced later through PaintFontCallback, while
		// colour and shadow are set only here.
		applyToPaintAsync(context, paint, callback);

		final ColorStateList color;

		if ((color = this.textColor) != null)
		{
			// The text colour is chosen for the paint's drawableState, falling back to the list's
			// default colour.
			paint.setColor(color.getColorForState(paint.drawableState, color.getDefaultColor()));
		}
		else
		{
			paint.setColor(-16777216);
		}

		final ColorStateList linkColor;
		final int color2;
		if ((linkColor = this.linkTextColor) != null)
		{
			color2 = linkColor.getColorForState(paint.drawableState, linkColor.getDefaultColor());
		}
		else
		{
			color2 = 0;
		}

		// The shadow uses the offsets and radius read from the style. Its colour comes from
		// linkTextColor for the current state, or 0 when that is absent.
		paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, color2);
	}

        public final void applyToPaintAsync(final Context context, final TextPaint paint, final TransitionStrategy callback)
	{
		if (isFontCached(context))
		{
			applyStyle(context, paint, loadFont(context));
		}
		else
		{
			ensureTypeface();

			applyStyle(context, paint, this.typeface);

			// The paint is styled with the placeholder now and restyled through PaintFontCallback
			// when the fetch completes.
			fetchFont(context, new PaintFontCallback(this, context, paint, callback));
		}
	}

	public final void applyStyle(final Context context, final TextPaint paint, final Typeface typeface)
	{
		// A null result from adjustTypefaceWeight means no adjustment, and the given typeface is
		// used as is.
		final Typeface typeface1 = ThemeUtils.adjustTypefaceWeight(context.getResources().getConfiguration(), typeface);


		final Typeface typeface2 = typeface1 != null ? typeface1 : typeface;

		paint.setTypeface(typeface2);

		// Fake the style bits that the typeface itself does not provide
		final int textStyle1 = this.textStyle & (~typeface2.getStyle());

		// Example: textStyle 3 on a bold typeface (style 1) leaves 2, so only the skew is faked.
		// On a plain typeface, both bold and skew are faked.
		paint.setFakeBoldText((textStyle1 & 0x1) != 0);

		paint.setTextSkewX((textStyle1 & 0x2) != 0 ? -0.25F : 0.0F);

		paint.setTextSize(this.textSize);

		// Letter spacing is set only when the style defines it; otherwise the paint keeps its
		// current spacing.
		if (this.hasLetterSpacing)
		{
			paint.setLetterSpacing(this.letterSpacing);
		}
	}

	//--------------------------------------------------------------------

	public TextAppearance(final Context context, final int resourceId)
	{
		// The getter indices are positions in AttrIds.TextAppearance. Everything needed is read
		// before recycle(), after which the array must not be used.
		final TypedArray typedArrayTextAppearance = context.obtainStyledAttributes(resourceId, AttrIds.TextAppearance);

		this.textSize = typedArrayTextAppearance.getDimension(0, 0.0F);

		this.textColor = ThemeUtils.getColorStateList2(context, typedArrayTextAppearance, 3);

		ThemeUtils.getColorStateList2(context, typedArrayTextAppearance, 4);

		ThemeUtils.getColorStateList2(context, typedArrayTextAppearance, 5);

		this.textStyle = typedArrayTextAppearance.getInt(2, 0);

		this.fontFamilyIndex = typedArrayTextAppearance.getInt(1, 1);

			final boolean hasValue = typedArrayTextAppearance.hasValue(12);

		// Index 12 is preferred when present, else 10. The same attribute yields both fontResId (0
		// when it is not a resource reference) and familyName.
		final int fontNameIndex = hasValue ? 12 : 10;

		this.fontResId = typedArrayTextAppearance.getResourceId(fontNameIndex, 0);

		this.familyName = typedArrayTextAppearance.getString(fontNameIndex);

		typedArrayTextAppearance.getBoolean(14, false);

		this.linkTextColor = ThemeUtils.getColorStateList2(context, typedArrayTextAppearance, 6);

		this.shadowDx = typedArrayTextAppearance.getFloat(7, 0.0F);

		this.shadowDy = typedArrayTextAppearance.getFloat(8, 0.0F);

		this.shadowRadius = typedArrayTextAppearance.getFloat(9, 0.0F);

		typedArrayTextAppearance.recycle();

		//--------------------------------------------------------------------

		final TypedArray typedArrayLetterSpacing = context.obtainStyledAttributes(resourceId, AttrIds.LetterSpacing);

		// hasValue decides whether applyStyle touches letter spacing at all.
		this.hasLetterSpacing = typedArrayLetterSpacing.hasValue(0);

		this.letterSpacing = typedArrayLetterSpacing.getFloat(0, 0.0F);

		typedArrayLetterSpacing.recycle();
	}
}
