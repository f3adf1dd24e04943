/*
 * Shows a web page whose title and address arrive as the intent extras "title" and "url", hosting
 * an AgentWeb view inside the ll_container layout. All setup happens in initData, which stores the
 * AgentWeb instance. Back presses, key events, and pause, resume and destroy are forwarded to that
 * instance, so these callbacks depend on initData having run. Loading is cancelled on SSL errors,
 * and resource requests get an empty response when the url extra is empty or fails the address
 * check.
 */
package com.galvifen.cupad.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvifen.cupad.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.pritarel.base.base.BaseActivity;

import lib.common.base.util.UrlUtil;

/**
 * webview
 */
public class WebViewActivity extends BaseActivity {

    private AgentWeb mAgent;
    private ConstraintLayout llContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_web_title;
    }

    @Override
    public void initView() {

    }

    private void clearWebViewCache(WebView webView) {
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void initData() {
        setTitle(getIntent().getStringExtra("title"));
        llContainer = find(R.id.ll_container);
        String url = getIntent().getStringExtra("url");
        mAgent = AgentWeb.with(this)
                .setAgentWebParent(llContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public View getVideoLoadingProgressView() {
                        return super.getVideoLoadingProgressView();
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // JavaScript, DOM storage and automatic window opening are switched on
                        // only when a page title arrives, so they apply from that point in the
                        // first load onward.
                        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        view.getSettings().setDomStorageEnabled(true);
                        view.getSettings().setJavaScriptEnabled(true);
                    }
                })
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }

                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                        // Cancelling the handler stops loading any page whose certificate produces
                        // an error, instead of proceeding.
                        handler.cancel();
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // The check reads only the url extra captured from initData, so it gives
                        // the same answer for every request of the page. When it fails, each
                        // request gets a response with null MIME type, encoding and body in place
                        // of the normal load.
                        if (TextUtils.isEmpty(url) || !(UrlUtil.isUrl(url) || url.contains("example"))) {
                            return new WebResourceResponse(null, null, null);
                        } else {
                            return super.shouldInterceptRequest(view, request);
                        }
                    }

                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void onBackPressed() {
        // back returns false when the web view cannot go back any further; only then does the
        // activity handle the back press itself.
        if (!mAgent.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is told about destruction before the activity's own teardown runs.
        mAgent.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key event that AgentWeb consumes stops here; other keys fall through to the default
        // handling.
        if (mAgent.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        mAgent.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgent.getWebLifeCycle().onResume();
        super.onResume();
    }
}
