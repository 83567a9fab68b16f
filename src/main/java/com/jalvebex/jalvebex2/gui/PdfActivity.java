/*
 * Displays the user guide PDF bundled in the app's assets in a PDFView, scrolling vertically, with
 * double-tap zoom, annotation rendering and a scroll handle. The activity listens for both load
 * completion and page changes; when loading completes, loadComplete walks the document's table of
 * contents.
 */
package com.jalvebex.jalvebex2.gui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvebex.jalvebex2.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class PdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    public PDFView pdfView;
    public String assetName;

    // recursively walks the nested bookmarks
    public static void walkBookmarks(String tab, List<PdfDocument.Bookmark> sub) {

        // Depth-first: each bookmark with children leads to a recursive call whose tab string
        // grows by one dash per level, "-" at the top and "--" one level down.
        for (PdfDocument.Bookmark b : sub) {

            if (b.hasChildren())
                walkBookmarks(tab+"-", b.getChildren());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_layout);

        // Kept in a field because loadComplete needs it later to read the table of contents.
        PDFView view = (PDFView) findViewById(R.id.pdfView);
        pdfView = view;

        assetName = "JalveBex2_UserGuide_Android.pdf";

        // configure the viewer for the bundled user guide and load the document
        view.fromAsset("JalveBex2_UserGuide_Android.pdf")
                .defaultPage(0)
                .enableDoubletap(true)
                // vertical swiping
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .enableAntialiasing(true)
                .load();
    }

    @Override
    public final void loadComplete(int nbPages) {
        walkBookmarks("-", pdfView.getTableOfContents());
    }

    @Override
    public final void onPageChanged(int page, int pageCount) {
        // the viewer keeps its own page position
    }
}
