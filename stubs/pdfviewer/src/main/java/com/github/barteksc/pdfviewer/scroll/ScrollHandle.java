package com.github.barteksc.pdfviewer.scroll;

/** A handle shown beside the pages. */
public interface ScrollHandle {
}
