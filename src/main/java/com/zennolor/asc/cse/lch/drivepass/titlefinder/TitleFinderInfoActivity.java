/*
 * Shows an info list with the app version and an operation guide entry, and opens
 * TitleFinderGuideActivity for result when the guide row is tapped. When the guide returns,
 * onActivityResult passes its single exit flag up to this screen's caller by finishing with the
 * same extra. It also sets returnedFromGuide so that the following onResume does not treat that
 * return as a suspend and resume. The back button and back key close the screen with plain
 * RESULT_OK. The footer button, a dialog result and video output stopping end it with their own
 * extras, as in the guide screen.
 */
package com.zennolor.asc.cse.lch.drivepass.titlefinder;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.zennolor.asc.cse.lch.drivepass.common.activity.TitleFinderBaseActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogHelper;
import prefs.BothEndsTextAdapter;
import prefs.InfoItem;

public class TitleFinderInfoActivity extends TitleFinderBaseActivity {

	private Button titleLeftButton = null;
    private TextView titleCenterText = null;
    private ImageView titleRightImage = null;
    private ImageView menuLeftButton = null;
    private ListView infoListView = null;
    /**
     * Set in onActivityResult and read then cleared in onResume, so the check covers only the one
     * resume that follows a guide return.
     */
    private boolean returnedFromGuide = false;

	/*  'タイトル左ボタン'タップ時のリスナ */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			TitleFinderInfoActivity.this.closeWithAnimation();
		}
	};
	/* 'DRIVEPASSボタン'タップ時のリスナ */
    private View.OnClickListener drivePassClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent drivePassIntent = new Intent();
			drivePassIntent.putExtra("DrivePassButton", true);
			setResult(RESULT_OK, drivePassIntent);
			finish();
		}
	};

	/* アイテム一覧から 'アイテム選択' 時の動作 */
	private AdapterView.OnItemClickListener infoItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 1 is the second row, the operation guide, because of the add order in
			// onCreate; tapping the version row at position 0 does nothing.
			if (position == 1) {
				Intent intent = new Intent(getApplication(), TitleFinderGuideActivity.class);
				// Request code 1 is the value onActivityResult checks to recognise the guide's
				// result.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	};

	public void closeWithAnimation() {
    	finish();
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is null when the guide closed by its back button or by the back key with no page
		// history, so nothing is passed on. When several flags are set, only the first in the
		// order DrivePass, OutputStop, SppError, IsSuspendResume is passed on.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				boolean isDrivePass = data.getBooleanExtra("DrivePassButton", false);
				boolean isOutputStop = data.getBooleanExtra("OutputStop", false);
				boolean isSppError = data.getBooleanExtra("SppError", false);
				boolean isSuspendResume = data.getBooleanExtra("IsSuspendResume", false);
				if (isDrivePass) {
					Intent drivePassIntent = new Intent();
					drivePassIntent.putExtra("DrivePassButton", true);
					setResult(RESULT_OK, drivePassIntent);
					finish();
				} else if (isOutputStop) {
					Intent outputStopIntent = new Intent();
					outputStopIntent.putExtra("OutputStop", true);
					setResult(RESULT_OK, outputStopIntent);
					finish();
				} else if (isSppError) {
					Intent sppErrorIntent = new Intent();
					sppErrorIntent.putExtra("SppError", true);
					setResult(RESULT_OK, sppErrorIntent);
					finish();
				} else if (isSuspendResume) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("IsSuspendResume", true);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
			// This is set even when this screen is finishing. onActivityResult runs before
			// onResume on return, so the inherited paused flag left by starting the guide does not
			// end this screen.
			returnedFromGuide = true;
		}
	}

    @Override
    public void onBackPressed() {
		// Unlike the guide screen, back always closes at once, since there is no page history
		// here.
		setResult(RESULT_OK);
    	closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// A dialog result ends this screen with SppError, just as in the guide screen.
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

		setContentView(R.layout.activity_titlefinder_info);

        addDrivingView();

		/* ActivityのUI部品を取得 */
		titleLeftButton = (Button) findViewById(R.id.titlefinder_title_left_button);
		titleCenterText = (TextView) findViewById(R.id.titlefinder_title_center_text);
		titleRightImage = (ImageView) findViewById(R.id.titlefinder_title_right_image);
		menuLeftButton = (ImageView) findViewById(R.id.titlefinder_menu_left_button);
		infoListView = (ListView) findViewById(R.id.titlefinder_info_list);
		
        /* ActivityのUI部品を設定 */
		titleLeftButton.setBackgroundResource(R.drawable.dp_01_head_btn);
		titleLeftButton.setText(R.string.app_name_title_finder);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(backClickListener);
		titleCenterText.setText(R.string.info);
		titleCenterText.setVisibility(View.VISIBLE);
		titleRightImage.setImageResource(R.drawable.dp_01_head_connect_on);
		titleRightImage.setVisibility(View.VISIBLE);
		menuLeftButton.setImageResource(R.drawable.dp_03_footer_btn1);
		menuLeftButton.setVisibility(View.VISIBLE);
		menuLeftButton.setOnClickListener(drivePassClickListener);

		// The list order fixes the row positions, 0 for the version and 1 for the guide, which
		// infoItemClickListener relies on.
		List<InfoItem> infoItemList = new ArrayList<InfoItem>();
		String versionName = getVersionName();
		// The version row carries the version name as its second text; the guide row has only a
		// label.
		infoItemList.add(new InfoItem(InfoItem.InfoType.VERSION_INFO,getResources().getString(R.string.version_info), versionName));
		infoItemList.add(new InfoItem(InfoItem.InfoType.OPERATION_GUIDE,getResources().getString(R.string.operation_guide)));
		BothEndsTextAdapter adapter = new BothEndsTextAdapter(this, R.layout.both_ends_text_layout, infoItemList);
		infoListView.setAdapter(adapter);
		infoListView.setOnItemClickListener(infoItemClickListener);

    }

	@Override
	protected void onResume() {
		// A resume right after a guide return skips the suspend check even if paused is set. Any
		// other resume with paused set ends the screen with IsSuspendResume.
		if (!returnedFromGuide && paused) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("IsSuspendResume", true);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
		// Cleared on every resume, so a later resume with paused set is checked normally.
		returnedFromGuide = false;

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
		// Video state other than OUTPUT stores the OutputStop result, but finish waits while the
		// output handle's dialog is showing.
		if (videoState != OutputState.OUTPUT) {
			
			/* 出力停止処理 */
			Intent resultIntent = new Intent();
			resultIntent.putExtra("OutputStop", true);
			setResult(RESULT_OK, resultIntent);
			if (!getOutputHandle().getDialog().isShowing()) {
				finish();
			}
		}
	}

	@Override
	public void onNegotiationStateChanged(NegotiationState negotiationState, int tcpDisconnectReason, DppNaviInfo negoInfo) {
		if (negotiationState == NegotiationState.NEGOTIATED) {
			// On NEGOTIATED the connection icon is set back to its connected image.
			titleRightImage.setImageResource(R.drawable.dp_01_head_connect_on);
		}

		/* ネゴ切断時などにダイアログを閉じる */
		boolean isClose = (negotiationState == NegotiationState.NOT_NEGOTIATED || tcpDisconnectReason == 4);
		// Closing happens on NOT_NEGOTIATED or disconnect reason 4, the same rule as the guide
		// screen.
		cancelIfVisible(isClose);

 		// The base handler runs after the local icon and dialog handling.
 		super.onNegotiationStateChanged(negotiationState, tcpDisconnectReason, negoInfo);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
