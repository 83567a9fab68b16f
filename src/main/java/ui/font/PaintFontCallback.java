/*
 * Wraps another TransitionStrategy so that a font fetched for a TextPaint is applied to that paint
 * before the wrapped callback hears about it. TextAppearance.applyToPaintAsync creates it after
 * putting a placeholder typeface on the paint.
 */
package ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import ui.transition.TransitionStrategy;

public final class PaintFontCallback
    extends TransitionStrategy
{
	public final TextAppearance appearance;
	public final Context context;
        public final TextPaint paint;
        public final TransitionStrategy delegate;

	@Override
        public final void onFontRetrievalFailed(final int reason)
	{
            // On failure the paint keeps that placeholder, and the reason is passed on unchanged.
            delegate.onFontRetrievalFailed(reason);
	}

        @Override
        public final void onFontRetrieved(final Typeface typeface, final boolean refresh)
        {
                final TextPaint paint = this.paint;

                // Styling happens before forwarding, so the delegate sees a paint that is already
                // updated.
                appearance.applyStyle(context, paint, typeface);

                delegate.onFontRetrieved(typeface, refresh);
        }

        public PaintFontCallback(final TextAppearance appearance, final Context context, final TextPaint paint, final TransitionStrategy delegate)
        {
        	super(12);

		this.appearance = appearance;
                this.context    = context;
                this.paint      = paint;
                this.delegate   = delegate;
        }
}
