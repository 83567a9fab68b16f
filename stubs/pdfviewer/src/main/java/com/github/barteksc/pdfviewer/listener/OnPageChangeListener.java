// Stand-in for the AndroidPdfViewer library, which the registries here do not serve (see stubs/pdfviewer/README.md).
package com.github.barteksc.pdfviewer.listener;

/** Called when the shown page changes (page is 0-based). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
