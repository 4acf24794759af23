/*
 * Lists the launcher's info rows and opens the matching screen when one is tapped. Like the
 * connect guide, it keeps the last negotiation result in negotiated to draw the header icon and
 * shows the negotiation-failed dialog on error reason 4. Result code 2 links the screens: this
 * screen sets it when video output starts, and when a child started with request code 0 finishes
 * with 2, onActivityResult finishes this screen with 2 as well.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogHandle;
import prefs.BothEndsTextAdapter;
import prefs.InfoItem;

/**
 * ランチャーの情報画面(バージョン、利用規約、ログ設定、接続ガイド)。
 */
public class LauncherInfoActivity extends LauncherBaseActivity implements View.OnClickListener {
	// State of Dpp connection
	private boolean negotiated = false;
	// Screen Members
	private ImageView connectionIcon;
	/**
	 * Built once in onCreate; the isShowing check on it stops a repeated error from stacking
	 * dialogs.
	 */
	private DialogHandle<?> negotiationFailedDialog;

	/* アイテム一覧から 'アイテム選択' 時の動作 */
	private AdapterView.OnItemClickListener infoItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The version row opens nothing. The user policy and log setting screens are started
			// for result, because they answer 2 when the car's output starts.
			final InfoItem item = (InfoItem) parent.getItemAtPosition(position);
			// Only the three navigable types are handled; VERSION_INFO falls to default and
			// returns, so no slide animation runs.
			switch (item.getType()) {
			case USER_POLICY:
				startActivityForResult(new Intent(getApplicationContext(), UserPolicyInfoActivity.class), 0);
				break;
			case LOG_SETTING:
				startActivityForResult(new Intent(getApplicationContext(), LogSettingActivity.class), 0);
				break;
			case CONNECTION_GUIDE:
				// Started without a result, so a result 2 from the guide never reaches
				// onActivityResult here.
				startActivity(new Intent(getApplicationContext(), ConnectGuideActivity.class));
				break;
			default:
				return;
			}
			// Slides the new screen in from the right after any of the three branches.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	};

	/**
	 * Same on/off drawable pair as the connect guide; connectionIcon is set in onCreate.
	 */
	private void updateConnectionIcon(boolean connected) {
		if (connected) {
			this.connectionIcon.setImageResource(R.drawable.dp_01_head_connect_on);
		} else {
			this.connectionIcon.setImageResource(R.drawable.dp_01_head_connect_off);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees every result before the check for request 0 with result 2.
		super.onActivityResult(requestCode, resultCode, data);
		// The car's output started on the screen opened from here: leave as well and pass 2 on to
		// the launcher.
		if (requestCode == 0 && resultCode == 2) {
			setResult(2);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
		setContentView(R.layout.activity_launcher_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Button leftButton = (Button) findViewById(R.id.title_left_button);
		final TextView titleTextView = (TextView) findViewById(R.id.title_center_text);
		this.connectionIcon = (ImageView) findViewById(R.id.connection_icon);
		final ListView infoListView = (ListView) findViewById(R.id.launcher_info_list);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.dp_01_head_btn);
		// Always the app name, unlike the connect guide, which picks its label from an extra.
		leftButton.setText(R.string.app_name);
		leftButton.setOnClickListener(this);

		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(R.string.info);
		this.connectionIcon.setVisibility(View.VISIBLE);

		// Rows show in insertion order; only the version row gets a third value, the version name
		// from getVersionName.
		List<InfoItem> infoItemList = new ArrayList<InfoItem>();
		infoItemList.add(new InfoItem(InfoItem.InfoType.VERSION_INFO, getString(R.string.version_info), getVersionName()));
		infoItemList.add(new InfoItem(InfoItem.InfoType.USER_POLICY, getString(R.string.user_policy)));
		infoItemList.add(new InfoItem(InfoItem.InfoType.LOG_SETTING, getString(R.string.log_setting)));
		infoItemList.add(new InfoItem(InfoItem.InfoType.CONNECTION_GUIDE, getString(R.string.connection_guide)));
		BothEndsTextAdapter adapter = new BothEndsTextAdapter(this, R.layout.both_ends_text_layout, infoItemList);
		infoListView.setAdapter(adapter);
		infoListView.setOnItemClickListener(infoItemClickListener);

		negotiationFailedDialog = createNegotiationFailedDialog();
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState state, int errorReason, DppNaviInfo naviInfo) {
		super.onNegotiationStateChanged(state, errorReason, naviInfo);
		// Any state other than NEGOTIATED draws the icon as disconnected.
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
		// Only video output makes this screen leave; result 2 goes to whoever started it for
		// result.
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
		// Redraws from the stored flag each time the screen returns to the front.
		updateConnectionIcon(this.negotiated);
	}
}
