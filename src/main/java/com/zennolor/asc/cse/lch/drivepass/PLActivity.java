/*
 * Shows a splash screen for three seconds and then opens LauncherMainActivity, passing on two
 * boolean flags received from the previous screen. While it waits, negotiation callbacks can
 * change the failure flag, so the value forwarded is the one current when the timer fires.
 * Output-control callbacks lock the screen orientation, and the background image follows the
 * current orientation. The timer is posted in onResume and removed in onPause, so each return to
 * the foreground restarts the full three-second wait. The back key is ignored, so the only way on
 * is the timer.
 */
package com.zennolor.asc.cse.lch.drivepass;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;
import com.zennolor.asc.cse.lch.drivepass.launcher.LauncherMainActivity;

/**
 * アプリ起動画面表示クラス
 */
public class PLActivity extends LauncherBaseActivity {
    /** ネゴシエーション失敗判定子 */
	private boolean negotiationFailed = false;
	
	/** 音声認識画面直接起動しているか */
    private boolean directSpeechRecogStart = false;
    
    /** ハンドラー  */
    private Handler handler;
    
    /** 背景画像 */
    private RelativeLayout backgroundLayout;
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#prepareScreen()
     */
    @Override
    protected void prepareScreen() {
    }

    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout is inflated and the views are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl);
        
        // 背景
        backgroundLayout = (RelativeLayout) findViewById(R.id.bg_layout);

        // 親画面からの受け取りパラメータ
        Intent intent = getIntent();
        // An absent extra yields false, so a direct launch with no extras forwards false for both
        // flags.
        negotiationFailed = intent.getBooleanExtra("KEY_IS_NEGOTIATION_FAILED", false);
        directSpeechRecogStart = intent.getBooleanExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", false);
    }
    
    /**
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // 現在の向きに合わせて背景を設定する
        setBackgroundForOrientation(getResources().getConfiguration().orientation);
    	
        // 3.0秒後に起動画面へ遷移する。 
        handler = new Handler();
        // The Handler is created on the main thread, so the runnable later runs on the UI thread
        // and can start an activity. A new Handler is made on every resume.
        handler.postDelayed(launchMainRunnable, 3000L); 
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable stops the jump to the main screen from firing while this
        // screen is not visible. onResume always runs before onPause, so the handler is set by
        // this point.
        handler.removeCallbacks(launchMainRunnable);
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This callback only arrives when the activity handles the change itself. Otherwise the
        // activity is recreated and onResume sets the background instead.
        setBackgroundForOrientation(newConfig.orientation);
    }

    /**
     * 縦向き/横向きをの状態をチェックして、自身の画面表示を調整する <br>
     * 画面状態を以下の2通りに分ける。<br>
     * <ul>
     * <li>「縦向き」 – {@link android.content.res.Configuration#ORIENTATION_PORTRAIT}</li>
     * <li>「横向き」 – {@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}</li>
     * </ul>
     * @param orientation 向き情報
     */
    private void setBackgroundForOrientation(int orientation) {
        // Any value other than portrait or landscape leaves the current background in place.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦向き
            backgroundLayout.setBackgroundResource(R.drawable.dp_01_bg_st_port);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向き
            backgroundLayout.setBackgroundResource(R.drawable.dp_01_bg_st_land);
        }
    }
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onReceiveOutputControl(OutputState, OutputState, OutputState)
     */
    @Override
    public void onReceiveOutputControl(OutputState category10State,
            OutputState category11State,
            OutputState category20State) {

        // The base class handles the output states first, and then the orientation lock is applied
        // here.
        super.onReceiveOutputControl(category10State, category11State, category20State);

        // カテゴリ#1_0の状態をチェックして、自身の「縦向き/横向き」を調整する
        if (category10State == OutputState.OUTPUT) {
            // OUTPUT状態 – 横向きに固定
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (category10State == OutputState.STOP) {
            // STOP状態 – 縦向きに固定
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onNegotiationStateChanged(NegotiationState, int, DppNaviInfo)
     */
    @Override
    public void onNegotiationStateChanged(NegotiationState state,
    		int errCode, DppNaviInfo naviInfo) {
    	// The base class sees the state change before the local flag is updated.
    	super.onNegotiationStateChanged(state, errCode, naviInfo);
    	
    	// A completed negotiation clears the failure flag, but the errCode check below
    	// runs afterwards and can still set it.
    	if (state == NegotiationState.NEGOTIATED) {
    		negotiationFailed = false;
        }

        // Only error codes 3 and 4 change the flag; every other code leaves it as it was,
        // including a value set by the NEGOTIATED branch.
        if (errCode == 3) {
        	negotiationFailed = false;
        } else if (errCode == 4) {
        	// この条件を「次画面」へわたす。
        	negotiationFailed = true;
        } else {
        	// DO NOTHING!
        }
    }

    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onReceiveLauncherStartupReq()
     */
    @Override
    public void onReceiveLauncherStartupReq() {
    	// 処理なし
    }
    
    /**
     * 起動画面へ遷移するRunnable
     */
    private final Runnable launchMainRunnable = new Runnable() {
        // The runnable is a field, so onPause can pass the same instance to removeCallbacks.
        @Override
        public void run() {
            // The application context is enough to start the next screen because this activity
            // finishes right after.
            Intent intent = new Intent(getApplicationContext(), LauncherMainActivity.class);
            // 親画面からの受け取りパラメータを次画面へパスする。
            intent.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
            // The flags are read when the timer fires, so negotiation events that arrive during
            // the three seconds are included.
            intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", directSpeechRecogStart);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back on the main screen does
            // not return here.
            finish();
        }
    };
    
    /**
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// 戻るキーは無効
    }
}
