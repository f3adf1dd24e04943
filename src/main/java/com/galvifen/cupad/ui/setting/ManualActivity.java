/*
 * Shows a PDF bundled in the app's assets; the asset name and the screen title arrive as the
 * intent extras "service" and "title". initView finds the PDFView and passes the name to
 * initPdfView, which sets vertical swiping, double-tap and antialiasing and loads from page 0.
 * Each scroll callback dismisses the loading indicator.
 */
package com.galvifen.cupad.ui.setting;

import android.text.TextUtils;

import com.galvifen.cupad.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.pritarel.base.base.BaseActivity;

public class ManualActivity extends BaseActivity {
    private PDFView pdfView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_bar;
    }

    /**
     * Runs on every page scroll; the page and offsets are not used.
     */
    private void onPageScrolled(int page, float positionOffset, float positionOffsetPixel) {
        getUiDelegate().dismissLoading();
    }

    @Override
    public void initView() {
        pdfView = findViewById(R.id.pdfView);
        String service = getIntent().getStringExtra("service");
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        initPdfView(service);
    }

    private void initPdfView(String service) {
        // A missing view or an empty asset name loads nothing.
        if (pdfView != null && !TextUtils.isEmpty(service)) {
            pdfView.fromAsset(service)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onPageScroll((page, positionOffset, positionOffsetPixel) -> onPageScrolled(page, positionOffset, positionOffsetPixel))
                    .spacing(20)
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .spacing(0)
                    .load();
        }
    }
}
