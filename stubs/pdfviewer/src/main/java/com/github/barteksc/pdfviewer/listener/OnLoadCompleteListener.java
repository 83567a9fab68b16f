// Stand-in for the AndroidPdfViewer library, which the registries here do not serve (see stubs/pdfviewer/README.md).
package com.github.barteksc.pdfviewer.listener;

/** Called once the document is loaded, with its page count. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
