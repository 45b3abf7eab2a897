/*
 * Opens the local PDF at the path given by the PATH extra in a PDFView, with vertical swiping and
 * double-tap enabled, starting on the first page.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.mibenia.leyan.R;

import java.io.File;

/**
 * function: 直接打开本地pdf文件
 */
public class PdfFileActiviy extends TitleBaseActivity {

    private PDFView pdfView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493223);
        pdfView = findViewById(R.id.pdfView);
        getTitleBar().setTitle("文件查看");
        // The PATH extra must be present, because new File rejects a null path.
        pdfView.fromFile(new File(getIntent().getStringExtra("PATH")))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .load();
    }
}
