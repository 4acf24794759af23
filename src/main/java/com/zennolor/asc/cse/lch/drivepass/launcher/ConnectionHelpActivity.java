package com.zennolor.asc.cse.lch.drivepass.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.ui.connectionhelp.DppConnectionHelpWebViewFragment;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;

/**
 * 接続ヘルプ画面。{@link DppConnectionHelpWebViewFragment} を表示する。
 */
public class ConnectionHelpActivity extends LauncherBaseActivity {

	private DppConnectionHelpWebViewFragment helpFragment;

	/**
	 * 接続ヘルプ画面を開く。
	 *
	 * @param context 呼び出し元
	 */
	public static void start(Context context) {
		// No new-task flag is set, so context should be an Activity.
		context.startActivity(new Intent(context, ConnectionHelpActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Back first steps back through the guide pages and closes the screen only once no earlier
		// page is left.
		WebView webView = helpFragment.getWebView();
		// When there is no WebView, back closes the screen.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The fragment retains itself, so after a re-creation the one already added is used.
		helpFragment = (DppConnectionHelpWebViewFragment) getFragmentManager().findFragmentById(android.R.id.content);
		if (helpFragment == null) {
			helpFragment = new DppConnectionHelpWebViewFragment();
			// Added straight into android.R.id.content; this activity sets no layout of its own.
			getFragmentManager().beginTransaction().add(android.R.id.content, helpFragment).commit();
		}
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);
		if (videoState == OutputState.OUTPUT) {
			// Leave this screen when output starts.
			setResult(2);
			// As on the other launcher screens, 2 tells a caller that started this for result that
			// output started.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
}
