/*
 * Runs a portrait-only screen with one checkable log option, an HTML message with tappable links,
 * and a header holding a back button and a connection icon. Negotiation callbacks update the icon
 * and show a failure dialog for reason 4. When video output starts, the screen finishes itself
 * with result code 2 so its caller can go back to landscape.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;

import dialog.DialogHandle;

public class LogSettingActivity extends LauncherBaseActivity implements View.OnClickListener {
	// State of Dpp connection
	private boolean negotiated = false;
	// Screen Members
	private CheckedTextView logSettingTextView;
	private ImageView connectionIcon;
	private DialogHandle<?> negotiationFailedDialog;

	/**
	 * Uses the plain icon images, not the button variants used on the main screen.
	 */
	private void updateConnectionIcon(boolean connected) {
		if (connected) {
			this.connectionIcon
					.setImageResource(R.drawable.dp_01_head_connect_on);
		} else {
			this.connectionIcon
					.setImageResource(R.drawable.dp_01_head_connect_off);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes with RESULT_CANCELED and a backward slide; the option only
		// flips the view's checked state.
		if (v.getId() == R.id.title_left_button) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else if (v.getId() == R.id.log_setting_textview) {
			CheckedTextView currentValue = (CheckedTextView) v;
			if (currentValue.isChecked()) {
				currentValue.setChecked(false);
			} else {
				currentValue.setChecked(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher_log_setting);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Button leftButton = (Button) findViewById(R.id.title_left_button);
		final TextView titleTextView = (TextView) findViewById(R.id.title_center_text);
		this.connectionIcon = (ImageView) findViewById(R.id.connection_icon);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.dp_01_head_btn);
		leftButton.setText(R.string.info);

		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(R.string.log_setting);
		this.connectionIcon.setVisibility(View.VISIBLE);
		logSettingTextView = (CheckedTextView) findViewById(R.id.log_setting_textview);
		logSettingTextView.setOnClickListener(this);

		TextView logSettingMessage = (TextView) findViewById(R.id.log_setting_message);
		// Renders the HTML string, and LinkMovementMethod makes its links respond to taps.
		logSettingMessage.setText(Html.fromHtml(getString(R.string.log_setting_message)));
		logSettingMessage.setMovementMethod(LinkMovementMethod.getInstance());
		
		leftButton.setOnClickListener(this);
		negotiationFailedDialog = createNegotiationFailedDialog();
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state,
			int errorReason, DppNaviInfo naviInfo) {
		super.onNegotiationStateChanged(state, errorReason, naviInfo);
		// True only for NEGOTIATED; every other state clears it, which differs from the main
		// screen.
		this.negotiated = state == NegotiationState.NEGOTIATED;

		if (errorReason == 4) {
			if (!negotiationFailedDialog.getDialog().isShowing()) {
				negotiationFailedDialog.showEmpty();
			}
		}

		updateConnectionIcon(this.negotiated);
	}

	@Override
	public void onReceiveLauncherStartupReq() {
	}

	@Override
	public void onReceiveOutputControl(OutputState videoState,
			OutputState touchState, OutputState audioState) {
		super.onReceiveOutputControl(videoState, touchState, audioState);
		// Any other video state leaves the screen open.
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
		// Shows off until the first negotiation callback arrives, because negotiated starts false.
		updateConnectionIcon(this.negotiated);
	}
}
