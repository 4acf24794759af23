/*
 * Shows the terms-of-use and license texts from two asset files under a title bar whose left
 * button closes the screen and whose icon shows the negotiation state. The negotiated flag is set
 * by negotiation callbacks that arrive through the base class, and the icon is redrawn from it on
 * resume. On resume the flag is first cleared if WelleZaFunction reports that the service app is
 * not installed. Video output state OUTPUT finishes the screen with result 2. Error code 4 in a
 * negotiation callback shows the dialog built in onCreate unless it is already showing.
 */
package com.zennolor.asc.cse.lch.drivepass.launcher;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;

import assetutil.AssetUtils;
import dialog.DialogHandle;

/**
 * DrivePassサービスアプリの情報表示画面(利用規約情報とライセンス情報)。
 */
public class UserPolicyInfoActivity extends LauncherBaseActivity implements View.OnClickListener {

    /** 接続状態が確立しているかどうか。 */
    private boolean             negotiated = false;

    /** ダイアログ。 */
    private DialogHandle<?>     dialog;

    /**
     * Set in onCreate; updateConnectionIcon dereferences it, so that method relies on onCreate
     * having run.
     */
    private ImageView           connectionIcon;

    /**
     * Called from both the negotiation callback and onResume, so the icon follows the last known
     * state.
     */
    private void updateConnectionIcon(final boolean isConnected) {
        if (isConnected) {
            connectionIcon.setImageResource(R.drawable.dp_01_head_connect_on);
        } else {
            connectionIcon.setImageResource(R.drawable.dp_01_head_connect_off);
        }
    }

    /**
     * ネゴシエーション状態を初期化する。
     */
    private void resetEventState() {
        // Called from onResume when the service app is not installed, so a true left by an earlier
        // callback does not keep the icon on.
        negotiated = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so back navigation exits with the same slide pair as the title
        // button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Only the title left button is handled; clicks from any other view fall through to
        // default and are ignored.
        switch (v.getId()) {
        case R.id.title_left_button:
            // RESULT_CANCELED marks a button close, distinct from the result 2 set when video
            // output starts.
            setResult(RESULT_CANCELED);
            finish();
            // Must follow finish() so it replaces the default exit transition.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onConfigurationChanged(android
     * .content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onCreate
     * (android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_policy_info);
        // The screen is fixed to portrait; createNegotiationFailedDialog() below supplies the dialog used for error
        // code 4.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Title bar setup: the left button is labelled info, the center text shows user_policy,
        // and the connection icon is made visible.
        final Button leftButton = (Button)findViewById(R.id.title_left_button);
        final TextView centerText = (TextView)findViewById(R.id.title_center_text);
        connectionIcon = (ImageView)findViewById(R.id.connection_icon);
        leftButton.setVisibility(View.VISIBLE);

        leftButton.setBackgroundResource(R.drawable.dp_01_head_btn);
        leftButton.setText(R.string.info);

        centerText.setVisibility(View.VISIBLE);
        centerText.setText(R.string.user_policy);

        connectionIcon.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(this);

        // Built once here so onNegotiationStateChanged can check isShowing() on it.
        dialog = createNegotiationFailedDialog();

        // テキストファイルの読み込み
        final TextView policy = (TextView)findViewById(R.id.string_policy);
        // Both texts are read once per creation through the application context.
        policy.setText(AssetUtils.readAsset(getApplicationContext(), "policy_info.txt"));
        final TextView license = (TextView)findViewById(R.id.string_license);
        license.setText(AssetUtils.readAsset(getApplicationContext(), "license_info.txt"));

    }

    /*
     * (non-Javadoc)
     * @see
     * com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onNegotiationStateChanged
     * (com.zennolor.asc.cse.lch.welleza.data.NegotiationState,
     * int,
     * com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo)
     */
    @Override
    public void onNegotiationStateChanged(final NegotiationState state, int errorCode,
            final DppNaviInfo dppNaviInfo) {
        super.onNegotiationStateChanged(state, errorCode, dppNaviInfo);
        // Any state other than NEGOTIATED counts as not connected.
        negotiated = state == NegotiationState.NEGOTIATED;
        // エラーコード4のときはダイアログを表示する
        if (errorCode == 4 && !dialog.getDialog().isShowing()) {
            // The isShowing() check stops repeated error-4 callbacks from reopening the dialog
            // while it is up.
            dialog.showEmpty();
        }
        // Runs on every callback, with or without an error, so the icon mirrors the latest state.
        updateConnectionIcon(negotiated);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onReceiveLauncherStartupReq
     * ()
     */
    @Override
    public void onReceiveLauncherStartupReq() {
        // Do Nothing (ignore this request)
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onReceiveOutputControl
     * (com.zennolor.asc.cse.lch.welleza.data.OutputState,
     * com.zennolor.asc.cse.lch.welleza.data.OutputState,
     * com.zennolor.asc.cse.lch.welleza.data.OutputState)
     */
    @Override
    public void onReceiveOutputControl(final OutputState videoState,
            final OutputState touchState, final OutputState audioState) {
        super.onReceiveOutputControl(videoState, touchState, audioState);
        // Only video OUTPUT closes the screen; the touch and audio states go to the base class and
        // are otherwise ignored here.
        if (videoState == OutputState.OUTPUT) {
            // Result 2 differs from RESULT_CANCELED (0) and RESULT_OK (-1), so the caller can tell
            // this exit apart.
            setResult(2);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!WelleZaFunction.isInstalledServiceApp(getPackageManager())) {
            resetEventState();
        }
        updateConnectionIcon(negotiated);
    }
}
