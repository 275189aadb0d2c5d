/*
 * Shows the page named by the webUrl extra in an embedded WebView with JavaScript on. The title
 * bar shows the title extra, or, when that is empty, the title the page reports once loaded. Links
 * stay inside the WebView, the back key walks the page history before leaving, and the WebView is
 * destroyed with the screen.
 */
package com.dorrira.client.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.client.R;

/**
 * 网页. Shows the page of the "webUrl" extra (a home banner of type "3"). The title is the
 * "title" extra when one is passed, otherwise the page's own title.
 */
public class WebviewActivity extends BaseActivity {

	private FrameLayout btnBack;
	private TextView txtTitle;
	private WebView webView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
	}

	@Override
	public View inflateContentView() {
		return getLayoutInflater().inflate(R.layout.activity_webview, null);
	}

	@Override
	public void initView() {
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		webView = (WebView) findViewById(R.id.webView);
		btnBack.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgBack)).setImageResource(R.drawable.icon_back);
		btnBack.setOnClickListener(this);

		// Declared final so the anonymous WebChromeClient can read it when the page title arrives.
		final String title = getIntent().getStringExtra("title");
		txtTitle.setText(TextUtils.isEmpty(title) ? "" : title);

		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL tells the WebView the app has handled the
				// link, so no outside browser is opened.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				super.onReceivedTitle(view, pageTitle);
				// A page title replaces the bar text only when no title extra was given, and only
				// when it is non-null.
				if (TextUtils.isEmpty(title) && pageTitle != null) {
					txtTitle.setText(pageTitle);
				}
			}
		});
	}

	@Override
	public void initData() {
		String webUrl = getIntent().getStringExtra("webUrl");
		// When the extra is missing or empty, nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(webUrl)) {
			webView.loadUrl(webUrl);
		}
	}

	@Override
	public void updateView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the base class finishes tearing down the screen.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
}
