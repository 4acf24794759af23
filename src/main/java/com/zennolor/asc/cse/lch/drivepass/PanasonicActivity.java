/*
 * Shows a logo image for 1.5 seconds and then opens PLActivity, passing on the negotiation failure
 * flag and the direct speech start flag. Only the speech flag comes from the launching intent. The
 * failure flag starts false and changes only through negotiation callbacks. A launcher startup
 * request skips the timer and goes straight to LauncherMainActivity. The delayed jump is posted in
 * onResume and removed in onPause, and output-control callbacks lock the orientation the same way
 * as the other launcher screens.
 */
package com.zennolor.asc.cse.lch.drivepass;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;
import com.zennolor.asc.cse.lch.drivepass.launcher.LauncherMainActivity;

import prefs.VoiceInteractionManager;

/**
 * アプリ起動画面表示クラス
 */
public class PanasonicActivity extends LauncherBaseActivity {

    /** ネゴシエーション失敗判定子 */
    private boolean negotiationFailed = false;
    
    /** 音声認識画面直接起動しているか */
    private boolean directSpeechRecogStart = false;
    
    /** ハンドラー  */
    private Handler handler;
    
    /** 画像 */
    private ImageView logoView;
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#prepareScreen()
     */
    @Override
    protected void prepareScreen() {
    }
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout is inflated and the logo view is looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panasonic);
        
        // ロゴ画像
        logoView = (ImageView) findViewById(R.id.panasonic_logo);
        
        // 親画面からの受け取りパラメータ
        Intent intent = getIntent();
        // The failure flag is not read from the intent here, so any value the sender put in it is
        // dropped. Only the negotiation callbacks below can set it.
        directSpeechRecogStart = intent.getBooleanExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", false);
        
        // VoiceInteractionManager 付帯処理
        VoiceInteractionManager.getInstance(getDrivePassApplication());
        
    }
    
    /**
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // 現在の向きに合わせてロゴを設定する
        setLogoForOrientation(getResources().getConfiguration().orientation);
        
        // 1.5秒後に起動画面へ遷移する。 
        handler = new Handler();
        // The Handler is bound to the main thread, so the runnable can start PLActivity directly.
        // Each resume posts a fresh 1.5-second wait.
        handler.postDelayed(launchPlRunnable, 1500L); 
    }
    
    /**
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Without this removal, the jump to PLActivity could fire while the logo screen is in the
        // background.
        handler.removeCallbacks(launchPlRunnable);
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This only runs when the activity handles the configuration change itself. After a
        // recreate, onResume picks the logo instead.
        setLogoForOrientation(newConfig.orientation);
    }

    /**
     * 縦向き/横向きをの状態をチェックして、表示するロゴ画像を切り替える。
     * @param orientation 向き情報
     */
    private void setLogoForOrientation(int orientation) {
        // Orientations other than portrait and landscape keep whatever logo is already shown.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦向き
            logoView.setImageResource(R.drawable.dp_01_ci_port);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向き
            logoView.setImageResource(R.drawable.dp_01_ci_land);
        }
    }

    /**
     * 制御カテゴリの出力要求を受けたことを通知します。
     * @param category10State カテゴリ#1_0 の状態
     * @param category11State カテゴリ#1_1 の状態
     * @param category20State カテゴリ#2_0 の状態
     */
    @Override
    public void onReceiveOutputControl(OutputState category10State,
            OutputState category11State,
            OutputState category20State) {

        // The base class gets the states first, and only category 1_0 decides the orientation lock
        // here.
        super.onReceiveOutputControl(category10State, category11State, category20State);
        
        // カテゴリ#1_0の状態をチェックして、自身の「縦向き/横向き」を切り替える
        if (category10State == OutputState.OUTPUT) {
            // OUTPUT状態
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (category10State == OutputState.STOP) {
            // STOP状態
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // DO NOTHING!
        }
    }
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onReceiveLauncherStartupReq()
     */
    @Override
    public void onReceiveLauncherStartupReq() {
        // 起動画面に行く
        Intent intent = new Intent(getApplicationContext(), LauncherMainActivity.class);
        // Skips PLActivity and goes straight to the main screen, forwarding the same flags.
        intent.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
        // The timer posted in onResume is not removed here. Because finish follows, onPause then
        // clears it before it can also start PLActivity.
        intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", directSpeechRecogStart);
        startActivity(intent);
        // Finishing means back from the main screen does not return to the logo.
        finish();
    }
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onNegotiationStateChanged(NegotiationState, int, DppNaviInfo)
     */
    @Override
    public void onNegotiationStateChanged(NegotiationState state,
    		int errCode, DppNaviInfo naviInfo) {
    	// The base class handles the state change before the local flag is updated.
    	super.onNegotiationStateChanged(state, errCode, naviInfo);
    	
    	// The errCode check runs after this, so a value of 4 still marks failure even when
    	// negotiated.
    	if (state == NegotiationState.NEGOTIATED) {
            // 送信フラグをリセット
    		negotiationFailed = false;
		}
    	
        // Codes other than 3 and 4 leave the flag unchanged. For example, state NEGOTIATED with
        // code 3 leaves it false, and code 7 keeps whatever value it had.
        if (errCode == 3) {
            // 送信フラグをリセット
			negotiationFailed = false;
        } else if (errCode == 4) {
        	// 送信フラグを設定
        	negotiationFailed = true;
        } else {
            // DO NOTHING!
        }
    }
    
    /**
     * アプリ起動画面を表示するRunnable
     */
    private final Runnable launchPlRunnable = new Runnable() {
        // Kept as a field so onPause can remove exactly this callback.
        @Override
        public void run() {
            Intent intent = new Intent(getApplicationContext(), PLActivity.class);
            // 親画面からの受け取りパラメータを次画面へパスする。
            intent.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
            // The flags are read when the timer fires, so any negotiation result that arrived
            // during the wait is passed on.
            intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", directSpeechRecogStart);
            startActivity(intent);
            // The logo screen leaves the back stack once PLActivity starts.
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
