package com.jalvebex.jalvebex2.gui;

import Q0.e_2;
import Q0.f_2;

import R0.b_2;
import R0.c_2;

import U0.a_2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvebex.jalvebex2.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

/**
 * Shows the bundled user guide in a PDFView.
 */
public class PdfActivity extends AppCompatActivity implements c_2, b_2 {

    public PDFView pdfView;
    public String assetName;

    // recursively walks the nested bookmarks
    public static void walkBookmarks(String tab, List<PdfDocument.Bookmark> sub) {

        for (PdfDocument.Bookmark b : sub) {

            if (!b.a.isEmpty())
                walkBookmarks(tab+"-", b.a);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_layout);

        PDFView view = (PDFView) findViewById(R.id.pdfView);
        pdfView = view;

        // This must name the same file that is passed to the configurator below.
        assetName = "JalveBex2_UserGuide_Android.pdf";

        // configure the viewer for the bundled user guide
        f_2 configurator = new f_2(view, new a_2("JalveBex2_UserGuide_Android.pdf", 0));
        configurator.e = 0;
        configurator.b = true;
        configurator.f = false;
        configurator.d = this;
        configurator.g = true;
        configurator.c = this;

        T0.a_2 scrollHandle = new T0.a_2(this);
        scrollHandle.b = 0.0F;
        scrollHandle.h = new Handler();
        scrollHandle.i = new q0.a_2(4, scrollHandle);
        scrollHandle.d = this;
        scrollHandle.e = false;
        scrollHandle.c = new TextView(this);
        scrollHandle.setVisibility(View.INVISIBLE);
        scrollHandle.setTextColor(Color.BLACK);
        scrollHandle.setTextSize(16);
        configurator.h = scrollHandle;

        // apply the configuration and load the document
        view.t();
        PDFView.a(view);
        PDFView.d(view);
        PDFView.e(view, configurator.d);
        PDFView.f(view);
        PDFView.g(view);
        PDFView.h(view);
        PDFView.i(view);
        boolean doubleTapEnabled = configurator.b;
        e_2 gestureManager = view.h;
        gestureManager.f = doubleTapEnabled;
        gestureManager.d.setOnDoubleTapListener(gestureManager);
        PDFView.j(view, configurator.e);
        // The flag is inverted, so f = false gives vertical swiping.
        view.setSwipeVertical(!configurator.f);
        view.J = configurator.g;
        PDFView.k(view, configurator.h);
        view.K = true;
        PDFView.b(view);
        PDFView.c(view);
        // Posted to the view's queue, so this last step runs after onCreate returns.
        view.post(new q0.a_2(3, configurator));
    }
}
