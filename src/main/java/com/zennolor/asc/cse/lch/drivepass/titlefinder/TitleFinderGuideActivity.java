/*
 * Shows the operation guide web page inside this screen and reports back to the screen that
 * started it through result extras. Each exit path calls setResult before finish: the back button
 * or back key with no page history return plain RESULT_OK, and the footer button, a dialog result,
 * a resume while the inherited paused flag is set, and video output stopping each add one boolean
 * extra. Link clicks stay inside the WebView, so the back key steps through page history before it
 * closes the screen.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.TitleFinderBaseActivity;

import dialog.DialogHelper;

public class TitleFinderGuideActivity extends TitleFinderBaseActivity {

	private Button titleLeftButton = null;
    private TextView titleCenterText = null;
    private ImageView titleRightImage = null;
    private ImageView menuLeftButton = null;
	
    private WebView webView;
    
	/*  'タイトル左ボタン'タップ時のリスナ */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// No data intent is attached, so TitleFinderInfoActivity only notes the return and
			// stays open.
			setResult(RESULT_OK);
			TitleFinderGuideActivity.this.closeWithAnimation();
		}
	};
	/* 'DRIVEPASSボタン'タップ時のリスナ */
    private View.OnClickListener drivePassClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent drivePassIntent = new Intent();
			// The DrivePassButton extra makes TitleFinderInfoActivity finish as well and pass the
			// same flag up.
			drivePassIntent.putExtra("DrivePassButton", true);
			setResult(RESULT_OK, drivePassIntent);
			finish();
		}
	};
	
    public void closeWithAnimation() {
    	finish();
    	// The slide transition is set right after finish so that it applies to this exit.
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    @Override
    public void onBackPressed() {
		// Pages opened from links are in the WebView history, so back steps through them first and
		// closes the screen only when none are left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_OK);
			closeWithAnimation();
		}
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Any dialog result, whatever its button or parameter, ends this screen with the SppError
		// flag.
		setCallback(new DialogHelper.ResultCallback<Object>() {
			@Override
			public void onResult(DialogHelper.DialogResult result, Object param) {
				Intent drivePassIntent = new Intent();
				drivePassIntent.putExtra("SppError", true);
				setResult(RESULT_OK, drivePassIntent);
				finish();
			}
		});

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_titlefinder_guide);

        addDrivingView();
        
		/* ActivityのUI部品を取得 */
		titleLeftButton = (Button) findViewById(R.id.titlefinder_title_left_button);
		titleCenterText = (TextView) findViewById(R.id.titlefinder_title_center_text);
		titleRightImage = (ImageView) findViewById(R.id.titlefinder_title_right_image);
		menuLeftButton = (ImageView) findViewById(R.id.titlefinder_menu_left_button);
		
        /* ActivityのUI部品を設定 */
		titleLeftButton.setBackgroundResource(R.drawable.dp_01_head_btn);
		titleLeftButton.setText(R.string.info);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(backClickListener);
		titleCenterText.setText(R.string.operation_guide);
		titleCenterText.setVisibility(View.VISIBLE);
		titleRightImage.setImageResource(R.drawable.dp_01_head_connect_on);
		titleRightImage.setVisibility(View.VISIBLE);
		menuLeftButton.setImageResource(R.drawable.dp_03_footer_btn1);
		menuLeftButton.setVisibility(View.VISIBLE);
		menuLeftButton.setOnClickListener(drivePassClickListener);

		// The WebView must be assigned here before loadGuidePage and onBackPressed use it.
		webView = (WebView) findViewById(R.id.titlefinder_guide_webview);
		loadGuidePage("https://manual.example/car/spn/drivepass/titlefinder/manual/android/index.html");

    }
    
	private void loadGuidePage(String url) {
		// Returning false lets the WebView load every clicked link itself instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// すべてのリンクを本Webviewで開く
				return false;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load fetch the page from the network instead of a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		// When the inherited paused flag is set, the screen ends with IsSuspendResume; finish only
		// schedules the close, so super.onResume still runs.
		if (paused) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("IsSuspendResume", true);
			setResult(RESULT_OK, resultIntent);
			finish();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onReceiveLauncherStartupReq() {
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		
		super.onReceiveOutputControl(videoState, touchState, audioState);
		// Any video state other than OUTPUT counts as output stopping.
		if (videoState != OutputState.OUTPUT) {
			
			/* 出力停止処理 */
			Intent resultIntent = new Intent();
			resultIntent.putExtra("OutputStop", true);
			setResult(RESULT_OK, resultIntent);
			// The result is stored first, but finish waits while the output handle's dialog is
			// showing, so that dialog stays up.
			if (!getOutputHandle().getDialog().isShowing()) {
				finish();
			}
		}
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState negotiationState, int tcpDisconnectReason, DppNaviInfo negoInfo) {
		if (negotiationState == NegotiationState.NEGOTIATED) {
			titleRightImage.setImageResource(R.drawable.dp_01_head_connect_on);
		}

		/* ネゴ切断時などにダイアログを閉じる */
		boolean isClose = (negotiationState == NegotiationState.NOT_NEGOTIATED || tcpDisconnectReason == 4);
		// isClose is true when negotiation is lost or the disconnect reason is 4, and it goes to
		// cancelIfVisible.
		cancelIfVisible(isClose);
		
 		// The base class sees the state change only after the icon and dialog are handled here.
 		super.onNegotiationStateChanged(negotiationState, tcpDisconnectReason, negoInfo);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
