/*
 * Shows a web page inside the app, with the URL and title taken from the starting Intent. initView
 * finds the WebView, and initData reads the extras. When a non-empty URL is present, initData sets
 * the title and configures the WebView before loading the page, so initView has to run before
 * initData. The Chrome client turns load progress into a loading dialog with a percentage and
 * dismisses it 300 ms after reaching 100. The back key first walks back through the page history
 * before leaving the screen.
 */
package com.galvifen.cupad.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvifen.cupad.R;
import com.pritarel.base.base.BaseActivity;

/**
 * 商城界面
 */
public class ShopActivity extends BaseActivity {

	private String url;
	private String title;

	private WebView    webView;
	/**
	 * Both clients are inner classes, so they can reach the activity's UI delegate and message
	 * handler.
	 */
	private final WebClient mWebViewClientBase = new WebClient();
	private final ChromeClient mWebChromeClientBase = new ChromeClient();

	/**
	 * The context argument is not read. The method loads the url field, so that field must already
	 * be set.
	 */
	private void init(final Context context) {
		final WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		// JavaScript and DOM storage are turned on for the loaded page.
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// The wide viewport makes the WebView honour the page's viewport settings.
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(mWebViewClientBase);
		webView.setWebChromeClient(mWebChromeClientBase);
		webView.loadUrl(url);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_shopping;
	}

	@Override
	public int getTitleBarId() {
		return R.id.title_bar;
	}

	@Override
	public void initData() {
		// 获取传递过来的数据
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
			// Without a "url" extra, the screen stays blank and the title is not set.
			if (null == url) {
				return;
			}
		}
		// 判空
		if (url == null || "".equals(url)) {
			return;
		}
		// Falls back to the app name when no "title" extra is given.
		if (null == title) title = getString(R.string.app_name);
		setTitle(title);
		// 初始化wibview
		init(this);
	}

	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.shop_webview);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history, back steps the WebView back one page and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back with no page history leaves through onBackPressed.
		onBackPressed();
		return false;
	}

	private class WebClient extends WebViewClient {
		@Override
		public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(final WebView view, final boolean dialog, final boolean userGesture, final Message resultMsg) {
			return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			// The text is rebuilt on each progress update. For example, at 45 it shows the
			// shop_loading string followed by "45%".
			getUiDelegate().showLoading(mContext.getString(R.string.shop_loading) + newProgress + "%");
			if (newProgress == 100) {
				// The dismissal is delayed 300 ms, so the "100%" text stays visible briefly before
				// the dialog closes.
				getMessageHandler().postDelayed(this::hideLoading,300L);
			}
		}

		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		private void hideLoading() {
			getUiDelegate().dismissLoading();
		}
	}
}
