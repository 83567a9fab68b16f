/*
 * Sits between the font loader and a caller's callback, and is created by
 * TextAppearance.fetchFont. It records either outcome on the TextAppearance and marks it resolved,
 * so later loadFont calls return the stored typeface instead of loading again.
 */
package ui.font;

import android.graphics.Typeface;

import ui.transition.TransitionStrategy;

public final class StyledFontCallback
    extends TransitionStrategy
{
        public final TextAppearance    appearance;
        public final TransitionStrategy delegate;

        //--------------------------------------------------------------------

        @Override
        public final void onFontRetrievalFailed(final int i)
        {
                // The typeface stays as ensureTypeface set it before the request.
                appearance.fontResolved = true;

                delegate.onFontRetrievalFailed(i);
        }

        @Override
        public final void onFontRetrieved(final Typeface typeface)
        {
                final TextAppearance textAppearance = appearance;

                // The loaded font is re-created with the appearance's textStyle and stored. That
                // styled typeface is forwarded with false, whereas fetchFont's immediate path
                // passes true.
                final Typeface typeface1     = Typeface.create(typeface, textAppearance.textStyle);
                           textAppearance.typeface = typeface1;

                textAppearance.fontResolved = true;

                delegate.onFontRetrieved(typeface1, false);
        }

        //--------------------------------------------------------------------

        public StyledFontCallback(final TextAppearance appearance, final TransitionStrategy delegate)
        {
        	super(5);

                this.appearance = appearance;
                this.delegate   = delegate;
        }
}
