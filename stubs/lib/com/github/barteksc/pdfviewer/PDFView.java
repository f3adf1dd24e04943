/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer), which no registry
 * here serves: loads a PDF from the assets and shows its pages one under the other, drawn by the
 * platform's PdfRenderer; where that cannot draw, it says so with the document's name and page
 * count. Of the builder's options only the page spacing and the scroll and page listeners (told
 * when the first page is shown) have an effect.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends ScrollView {

    public interface OnPageScrollListener {
        void onPageScrolled(int page, float positionOffset, float positionOffsetPixel);
    }

    public interface ScrollHandle {
    }

    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.setBackgroundColor(Color.LTGRAY);
        addView(pages);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;
        private int spacing;
        private OnPageScrollListener scrollListener;
        private com.github.barteksc.pdfviewer.listener.OnPageChangeListener pageListener;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        /**
         * These option setters drop their argument and just return the builder, unlike the
         * library, which applies swiping, double-tap zoom, the default page, annotations, the
         * scroll handle, antialiasing and the minimap.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            this.scrollListener = listener;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * The password is dropped here, so an encrypted PDF makes PdfRenderer fail and ends in the
         * text message below, whereas the library opens it with the password.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            return this;
        }

        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator onPageChange(com.github.barteksc.pdfviewer.listener.OnPageChangeListener listener) {
            this.pageListener = listener;
            return this;
        }

        /** The page count the document's page tree gives, or "?" when it cannot be read. */
        private String pageCount() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                java.util.regex.Matcher count = java.util.regex.Pattern.compile("/Type\\s*/Pages[^>]*/Count\\s+(\\d+)")
                        .matcher(bytes.toString("ISO-8859-1"));
                return count.find() ? count.group(1) : "?";
            } catch (java.io.IOException e) {
                return "?";
            }
        }

        /**
         * Renders every page at once on the calling thread, unlike the library, which decodes in
         * the background and draws pages as they are scrolled into view.
         */
        public void load() {
            pages.removeAllViews();
            try {
                File file = new File(getContext().getCacheDir(), new File(assetName).getName());
                try (InputStream in = getContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView image = new ImageView(getContext());
                            image.setImageBitmap(bitmap);
                            image.setAdjustViewBounds(true);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            params.bottomMargin = spacing;
                            pages.addView(image, params);
                        }
                    }
                }
            } catch (Throwable e) {
                TextView message = new TextView(getContext());
                message.setText(assetName + ", " + pageCount() + " pages: this PDF view stand-in cannot draw them here");
                message.setTextColor(Color.BLACK);
                pages.addView(message);
            }
            if (scrollListener != null) {
                scrollListener.onPageScrolled(0, 0f, 0f);
            }
            if (pageListener != null) {
                String count = pageCount();
                pageListener.onPageChanged(1, "?".equals(count) ? 0 : Integer.parseInt(count));
            }
        }
    }
}
