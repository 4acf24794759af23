/*
 * Shows the splash layout and, on each resume, schedules NewsActivity to start 3000 ms later,
 * passing whether the last negotiation callback reported errCode 4. onPause removes the pending
 * launch, so leaving early cancels it and coming back starts the full wait again. The back key is
 * ignored while the splash shows.
 */
package com.zennolor.asc.cse.lch.drivepass.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.YnewsBaseActivity;

/**
 * ニュース起動時に表示されるスプラッシュ画面。3秒間表示された後、
 * {@link NewsActivity}に遷移する。
 */
public class NewsSplashActivity extends YnewsBaseActivity {
	/**
	 * Reads sppError when it runs rather than when posted, so callbacks that arrive during the
	 * wait still count. The splash then finishes so back from the news screen does not return
	 * here.
	 */
	private final Runnable launchRunnable = new Runnable() {
		@Override
		public void run() {
			final Intent intent = new Intent(getApplication(), NewsActivity.class);
			intent.putExtra("EXTRA_SPP_ERROR", sppError);
			startActivity(intent);
			finish();
		}
	};

	private boolean sppError;
	private Handler handler;

	/**
	 * Left empty so the back key cannot leave the splash.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_splash);


		sppError = false;
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) {
		// Overwritten by each callback, so only the last errCode before launch counts.
		sppError = errCode == 4;

		super.onNegotiationStateChanged(state, errCode, naviInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the launch posted by the preceding onResume on that same handler.
		handler.removeCallbacks(launchRunnable);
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
		// A new handler on each resume, so onPause cancels only the launch posted by this resume.
		handler = new Handler();
		handler.postDelayed(launchRunnable, 3000);
	}
}
