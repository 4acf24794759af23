/*
 * Shows one article in a WebView, taking the URL and the category heading from the EXTRA_URL and
 * EXTRA_CATEGORY extras sent by NewsActivity. Links are followed inside the WebView, and the
 * system back key walks its history before leaving. The back and top buttons finish with
 * backResultCode or topResultCode, and NewsActivity also closes when it gets topResultCode.
 */
package com.zennolor.asc.cse.lch.drivepass.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.YnewsBaseActivity;

/**
 * ニュース記事表示画面。
 */
public class NewsBrowserActivity extends YnewsBaseActivity implements View.OnClickListener {
	/**
	 * Returning false from shouldOverrideUrlLoading keeps every link inside this WebView instead
	 * of handing it to another app. WebView memory is freed after each page finishes.
	 */
	private class NewsWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			view.freeMemory();
			System.gc();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}

	private String url;
	private WebView webView;
	private NewsWebViewClient webClient;
	private ImageView connectedIcon;

	/**
	 * The client is set before loadUrl so the first page already goes through it; JavaScript is
	 * turned on before loading.
	 */
	private void loadPage() {
		webView.setWebViewClient(webClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	private void resetDisplayState() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		connectedIcon.setEnabled(false);
	}

	@Override
	public void onBackPressed() {
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.news_back_button:
			setResult(backResultCode);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.news_top_button:
			setResult(topResultCode);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_browser);
		addDrivingView();
		final TextView titleView = (TextView)findViewById(R.id.news_title);
		final Intent intent = getIntent();
		url = intent.getStringExtra("EXTRA_URL");
		titleView.setText(intent.getStringExtra("EXTRA_CATEGORY"));
		final Button backButton = (Button)findViewById(R.id.news_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		final ImageButton topButton = (ImageButton)findViewById(R.id.news_top_button);
		topButton.setOnClickListener(this);
		connectedIcon = (ImageView)findViewById(R.id.news_connected);
		connectedIcon.setEnabled(false);
		webClient = new NewsWebViewClient();
		webView = (WebView)findViewById(R.id.news_webview);
		loadPage();
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) {
		connectedIcon.setEnabled(state == NegotiationState.NEGOTIATED);

		// errCode 4 is the same value that NewsSplashActivity records as sppError.
		showNegotiationFailedDialog((errCode == 4));

		super.onNegotiationStateChanged(state, errCode, naviInfo);
	}

	@Override
	public void onReceiveLauncherStartupReq() {
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final PackageManager pm = getPackageManager();
		if(!WelleZaFunction.isInstalledServiceApp(pm)) {
			resetDisplayState();
		}
	}
}
