/*
 * Shows a one-time explanation screen after an update. When the OK button is pressed, it starts
 * the activity whose class name came in the launching intent, passes on the two flags, and closes
 * itself. Every registration point stored in PointDatabase is deleted while the screen is created,
 * so this screen also clears that saved data. Output-control callbacks lock the orientation, and
 * the negotiation callback only calls the base class.
 */
package com.zennolor.asc.cse.lch.drivepass;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.model.PointData;

import java.util.ArrayList;

import app.pointhistory.PointDatabase;

import prefs.StringUtils;

import prefs.VoiceInteractionManager;

/**
 * Drive Talker/Agentアップデート時の初回起動説明画面
 */
public class UpdateContentsDispActivity extends LauncherBaseActivity implements View.OnClickListener {
    /** ネゴシエーション失敗判定子 */
    private boolean negotiationFailed = false;
    
    /** 音声認識画面直接起動しているか */
    private boolean directSpeechRecogStart = false;

    /** 起動先アクティティ名 */
    private String targetActivityName;

    /**
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout is set and the button is wired.
        super.onCreate(savedInstanceState);

        // This layout must contain btn_confirm, because its click is the only way forward from
        // this screen.
        setContentView(R.layout.activity_update_contents_disp);
        
        // ボタンイベント
        // 「OK」ボタンのクリックを受信する。
        View confirmButton = findViewById(R.id.btn_confirm);
        // This activity is the listener, so clicks arrive in onClick below.
        confirmButton.setOnClickListener(this);

        // 起動先アクティティ名
        Intent intent = getIntent();
        // The value is null when the extra is absent. The OK button then just closes the screen.
        targetActivityName = intent.getStringExtra(
                        "KEY_START_ACTIVITY_AFTER_CLICK_BUTTON");

        // 親画面からの受け取りパラメータ
        // 起動先がある場合のみ「negotiationFailed」を次へ渡す
        if (StringUtils.isEmpty(targetActivityName) == false) {
            // With no target the failure flag stays false, since nothing would receive it.
            negotiationFailed = intent.getBooleanExtra("KEY_IS_NEGOTIATION_FAILED", false);
        }
        // The speech flag is always read, but it is only forwarded when a target exists.
        directSpeechRecogStart = intent.getBooleanExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", false);
        
        // Called only so the shared instance exists; the returned object is not used.
        VoiceInteractionManager.getInstance(getDrivePassApplication());
        
        // 登録地点データの削除処理
        ArrayList<PointData> rpArray = PointDatabase.getInstance(this)
                .getRegistrationPoints();

        // The size is read once before the loop, so the loop covers exactly the entries returned
        // at that moment. An empty list deletes nothing.
        int size = rpArray.size();
        for (int i = 0; i < size; i++) {
            // Each point is deleted one by one through the database singleton, fetched again on
            // each pass.
            PointData pd = rpArray.get(i);
            PointDatabase.getInstance(this).deleteRegistrationPoint(pd);
        }
        // Only the local list is emptied here; the rows were removed in the loop above.
        rpArray.clear();

    }

    /**
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // 「OK」ボタンをクリックする
        if (v.getId() == R.id.btn_confirm) {
            // 起動先Activityを表示させる
            if (StringUtils.isEmpty(targetActivityName) == false) {
                // An explicit intent is built from a class name string. For example,
                // UserPolicyActivity sends the full class name of the logo screen.
                final Intent intent = new Intent();
                // The name is resolved inside this app's own package, so the target must be an
                // activity declared by this app.
                intent.setClassName(this.getApplicationContext(), targetActivityName);
                // 親画面からの受け取りパラメータを次画面へパスする。
                intent.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
                // Both flags go on under the same keys they arrived with, so the next screen can
                // read them the same way.
                intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", directSpeechRecogStart);
                startActivity(intent);
            }
            // Finishes whether or not a target was started, so OK always closes this screen.
            this.finish();
        }
    }
    
    /**
     * 制御カテゴリの出力要求を受けたことを通知します。<br>
     * 本メソッドではDP映像出力状態により画面の向きを切り替える。<br>
     * 
     * @param category10State カテゴリ#1_0 の状態
     * @param category11State カテゴリ#1_1 の状態
     * @param category20State カテゴリ#2_0 の状態
     */
    @Override
    public void onReceiveOutputControl(OutputState category10State, OutputState category11State,
            OutputState category20State) {
        
        // The base class gets all three states before category 1_0 decides the orientation lock.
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
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onNegotiationStateChanged(NegotiationState, int, DppNaviInfo)
     */
    @Override
    public void onNegotiationStateChanged(NegotiationState state,
            int errCode, DppNaviInfo naviInfo) {
        // Only the base class handles negotiation here; this screen keeps no state of its own for
        // it.
        super.onNegotiationStateChanged(state, errCode, naviInfo);
    }
    
    /**
     * @see com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity#onReceiveLauncherStartupReq()
     */
    @Override
    public void onReceiveLauncherStartupReq() {
        // 処理なし
    }
    
}
