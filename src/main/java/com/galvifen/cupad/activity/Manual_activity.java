/*
 * Shows a PDF bundled in the app's assets, named by the launching intent's service extra, with the
 * title bar text taken from its title extra. The view scrolls vertically and shows a minimap. Page
 * changes are recorded in pageNumber, which is read only when display() builds the view in
 * onCreate.
 */
package com.galvifen.cupad.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

public class Manual_activity extends BaseActivity implements OnPageChangeListener {
    private PDFView pdfView;
    private String SAMPLE_FILE;
    /**
     * Starting page passed to defaultPage(); onPageChanged() updates it as the reader moves
     * through the document.
     */
    private Integer pageNumber = 1;
    private ImageView back;
    private TextView titleBarAboutUsText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_activity);
        back = (ImageView)findViewById(R.id.titleBarLeftAboutUsImg);
        titleBarAboutUsText = (TextView)findViewById(R.id.titleBarAboutUsText);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // The back icon only closes the screen.
                finish();
            }
        });
        pdfView = (PDFView)findViewById(R.id.pdfView);
        SAMPLE_FILE = getIntent().getStringExtra("service");
        titleBarAboutUsText.setText(getIntent().getStringExtra("title"));
        display(SAMPLE_FILE,true);
    }
    private void display(String assetFileName, boolean jumpToFirstPage) {
        pdfView.fromAsset(assetFileName)
                .defaultPage(pageNumber)
                .swipeVertical(true)
                .showMinimap(true)
                .onPageChange(this)
                .load();
    }
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
    }
}
