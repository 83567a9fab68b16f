// Stand-in for the AndroidPdfViewer library, which the registries here do not serve (see stubs/pdfviewer/README.md).
package com.github.barteksc.pdfviewer.scroll;

/** A handle shown beside the pages. */
public interface ScrollHandle {
}
