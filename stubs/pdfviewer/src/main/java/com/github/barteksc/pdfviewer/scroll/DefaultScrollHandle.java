// Stand-in for the AndroidPdfViewer library, which the registries here do not serve (see stubs/pdfviewer/README.md).
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in: the pages are in a plain scroll view, so the handle has nothing to do. */
public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
