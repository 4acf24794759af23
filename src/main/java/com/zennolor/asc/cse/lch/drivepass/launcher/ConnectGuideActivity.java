/*
 * Shows the phone-to-navi connection guide with a header back button and a connection icon.
 * onNegotiationStateChanged stores whether negotiation succeeded in negotiated, which both it and
 * onResume draw through updateConnectionIcon, and raises the negotiation-failed dialog made in
 * onCreate when the error reason is 4. When the car reports video output, onReceiveOutputControl
 * finishes the screen with result 2.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;

import dialog.DialogHandle;

/**
 * スマートフォンとナビの接続ガイド画面。
 * <p>
 * EXTRA_BACKBUTTON_MODE が 1 のときはランチャー画面から、それ以外は情報画面から開かれたものとして、
 * 戻るボタンに戻り先の名前を表示する。
 */
public class ConnectGuideActivity extends LauncherBaseActivity implements View.OnClickListener {
	// State of Dpp connection
	private boolean negotiated = false;
	// Screen Members
	private ImageView connectionIcon;
	/**
	 * Built once in onCreate and reused, so the isShowing check keeps a repeated error from
	 * opening a second dialog.
	 */
	private DialogHandle<?> negotiationFailedDialog;

	/**
	 * connectionIcon must already be found in onCreate before this runs.
	 */
	private void updateConnectionIcon(boolean connected) {
		if (connected) {
			this.connectionIcon.setImageResource(R.drawable.dp_01_head_connect_on);
		} else {
			this.connectionIcon.setImageResource(R.drawable.dp_01_head_connect_off);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide-out as the header button, so both ways back look alike.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_button) {
			// RESULT_CANCELED marks a manual exit, distinct from result 2 on output start.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_guide);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Button leftButton = (Button) findViewById(R.id.title_left_button);
		final TextView titleTextView = (TextView) findViewById(R.id.title_center_text);
		this.connectionIcon = (ImageView) findViewById(R.id.connection_icon);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.dp_01_head_btn);
		// Mode 1 labels the button with the app name; any other value, including a missing extra
		// that defaults to 0, labels it with the info screen.
		if (getIntent().getIntExtra("EXTRA_BACKBUTTON_MODE", 0) == 1) {
			leftButton.setText(R.string.app_name);
		} else {
			leftButton.setText(R.string.info);
		}
		leftButton.setOnClickListener(this);

		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(R.string.connection_guide);
		this.connectionIcon.setVisibility(View.VISIBLE);

		TextView guideMessage = (TextView) findViewById(R.id.connect_guide_message);
		guideMessage.setText(R.string.connect_guide_message);

		negotiationFailedDialog = createNegotiationFailedDialog();
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state, int errorReason, DppNaviInfo naviInfo) {
		super.onNegotiationStateChanged(state, errorReason, naviInfo);
		// Any state other than NEGOTIATED, such as NOT_NEGOTIATED, draws the icon as disconnected.
		this.negotiated = state == NegotiationState.NEGOTIATED;
		// Error reason 4 is the only one that opens the dialog.
		if (errorReason == 4 && !negotiationFailedDialog.getDialog().isShowing()) {
			negotiationFailedDialog.showEmpty();
		}
		updateConnectionIcon(this.negotiated);
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);
		// Only the video state is checked; touch and audio states go no further than the base
		// class.
		if (videoState == OutputState.OUTPUT) {
			// Leave this screen when output starts.
			setResult(2);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the stored flag each time the screen comes back to the front.
		updateConnectionIcon(this.negotiated);
	}
}
