/*
 * Refreshes a text view when a font request finishes, unless the request was cancelled. Both
 * outcomes cast target.view to TextViewTarget and call refresh(false) only when the view reports
 * the typeface as current.
 */
package ui.font;

import android.graphics.Typeface;

import ui.text.FontTarget;
import ui.text.TextViewTarget;

import ui.transition.TransitionStrategy;

public final class FontCallback
    extends TransitionStrategy
{
        /**
         * When true, both callbacks return at once, so a result arriving after cancellation leaves
         * the view alone.
         */
        public boolean          cancelled;
        public final Typeface   typeface;
        public final FontTarget target;

        @Override
        public final void onFontRetrievalFailed(final int i)
        {
                if (cancelled) return;

                final TextViewTarget view = (TextViewTarget)target.view;

                // On failure, the check uses the typeface stored at construction.
                if (view.isCurrent(typeface))
                {
                        view.refresh(false);
                }
        }

        @Override
        public final void onFontRetrieved(final Typeface typeface, final boolean cached)
        {
                if (cancelled) return;

                final TextViewTarget view = (TextViewTarget)target.view;

                // Here the parameter shadows the field, so the check uses the retrieved typeface.
                if (view.isCurrent(typeface))
                {
                        view.refresh(false);
                }
        }

        public FontCallback(final FontTarget target, final Typeface typeface)
        {
        	super(12);

                this.typeface = typeface;

                this.target = target;
        }
}
