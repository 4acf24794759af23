/*
 * Decides the startup route for the app and shows the user policy when a stored preference asks
 * for it. With the policy shown, the accept button is enabled once the text has been scrolled to
 * the bottom. Accepting clears the preference and moves on to the update screen or the logo
 * screen, and declining closes the app screen. With the policy not needed, onCreate picks a route
 * right away (update screen, voice interaction over the launcher, launcher main, or logo screen)
 * and finishes. On both paths, the sound-effect archive is unpacked on a background thread unless
 * its files are already present.
 */
package com.zennolor.asc.cse.lch.drivepass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.common.activity.LauncherBaseActivity;
import com.zennolor.asc.cse.lch.drivepass.common.util.ObservableScrollView;
import com.zennolor.asc.cse.lch.drivepass.launcher.LauncherMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;

import java.io.File;

import extractor.ZipAssetExtractor;

import assetutil.AssetUtils;

import app.util.AppLog;

import prefs.PreferencesStore;

public class UserPolicyActivity extends LauncherBaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag for every message from this screen.
     */
    private String tag = UserPolicyActivity.class.getSimpleName();
    private ObservableScrollView policyScrollView;
    private Button acceptYesButton;
    /**
     * Stays 0 until the first window-focus measurement, and the scroll listener ignores scrolling
     * while it is 0.
     */
    private int scrollThreshold = 0;
    private boolean negotiationFailed = false;
    /**
     * Read from the launch intent in onCreate and updated in onNewIntent. It is forwarded as the
     * direct speech start flag.
     */
    private boolean launchFromDriveTalker = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fails before super.onCreate, so this screen never starts for that target app.
        if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
            throw new UnsupportedOperationException("ERRPR : WelleZaConstants.TargetApp == DRIVE_TALKER !!!");
        }

        // Absent means false, so a plain launch skips the video-state handling below.
        boolean startFromDrivePassFamily =
                getIntent().getBooleanExtra(
                        WelleZaConstants.EXTRA_START_FROM_DP_FAMILY, false);
        AppLog.debugTagged(tag, "onCreate() startFromDrivePassFamily = " + startFromDrivePassFamily);
        if (startFromDrivePassFamily) {
            String videoOutputName = getIntent().getStringExtra(
                    WelleZaConstants.EXTRA_VIDEO_OUTPUT_STATE_FROM_DP_FAMILY);
            // Stays UNKNOWN when the name is null or does not match a constant.
            OutputState outputState = OutputState.UNKNOWN;
            try {
                if (null != videoOutputName) {
                    // valueOf needs an exact constant name: "OUTPUT" gives OutputState.OUTPUT,
                    // while "output" or any other unknown text throws and is caught below.
                    outputState = OutputState.valueOf(videoOutputName);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            AppLog.debugTagged(tag, "onCreate() videoOutputName = " + videoOutputName + ", outputState = " + outputState);
            // Runs before super.onCreate, so the state is already set when the base class's
            // onCreate runs.
            setVideoState(outputState);
        }

        super.onCreate(savedInstanceState);

        // Every PreferencesStore here wraps the same private "MY_PREFERENCES" file, so onCreate
        // and onClick see the same settings.
        PreferencesStore pf = new PreferencesStore(getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE));

        launchFromDriveTalker = getIntent().getBooleanExtra(
                WelleZaConstants.EXTRA_LAUNCH_FROM_DRIVE_TALKER, false);

        // The policy screen is shown as long as this setting is true, and only the accept button
        // sets it to false.
        if (pf.isUserPolicyDispSetting()) {
            /*
             * ユーザーポリシー画面表示
             */
            setContentView(R.layout.activity_user_policy);

            // scroll position
            policyScrollView = (ObservableScrollView) findViewById(R.id.user_policy_scroll_view);
            
            // Looked up here so the scroll listener can enable it once the reader reaches the
            // bottom.
            acceptYesButton = (Button) findViewById(R.id.accept_yes_button);
            
            // 最後までスクロールしたら同意ボタンを有効にする
            ObservableScrollView.OnScrollViewListener listener = new ObservableScrollView.OnScrollViewListener(){
                @Override
                public void onScrolled(ObservableScrollView view, int x, int y, int oldX, int oldY){
                    // The threshold is layout height minus scroll-view height. For example, 2400
                    // minus 1600 gives 800, so the button turns on once y reaches 800. Nothing
                    // here turns it off again.
                    if (scrollThreshold > 0 && scrollThreshold <= y) {
                        acceptYesButton.setEnabled(true);
                    }
                }
                
            };
            policyScrollView.setOnScrollViewListener(listener);

           // Both buttons send their clicks to onClick, which tells them apart by view id.
           acceptYesButton.setOnClickListener(this);
           (findViewById(R.id.accept_no_button)).setOnClickListener(this);
           
           ((TextView)findViewById(R.id.string_policy)).setText(
                AssetUtils.readAsset(
                        this.getApplicationContext(), "policy_info.txt"));
           ((TextView)findViewById(R.id.string_license)).setText(
                 AssetUtils.readAsset(
                         this.getApplicationContext(), "license_info.txt"));
        } else {
            // The current version name is compared with the stored one to decide whether the
            // update explanation is due.
            String versionName = getVersionName();
            // The new version is saved before the update screen starts, so that screen appears
            // once per version.
            if (pf.isVersionChanged(versionName)) {
                /*
                 * 初回起動説明画面へ
                 */
                pf.beginEdit();
                pf.setVersionName(versionName);
                pf.commit();

                //UpdateContentsDispActivityへ起動時に渡すパラメータを設定して起動
                Intent it = new Intent(getApplicationContext(), UpdateContentsDispActivity.class);
                // Tells the update screen to open the logo screen when its OK button is pressed.
                it.putExtra("KEY_START_ACTIVITY_AFTER_CLICK_BUTTON",
                        PanasonicActivity.class.getName());
                it.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
                // The launch flag is passed under the direct speech key, so later screens can go
                // straight to speech recognition.
                it.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", launchFromDriveTalker);
                startActivity(it);
            } else if (launchFromDriveTalker) {
                Intent launcherIntent = new Intent(this, LauncherMainActivity.class);
                Intent talkerIntent = new Intent(this, VoiceInteractionMainActivity.class);
                // Builds a two-entry back stack with voice interaction on top. Back from voice
                // interaction then lands on the launcher main screen rather than leaving the app.
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(this);
                taskStackBuilder.addNextIntent(launcherIntent);
                taskStackBuilder.addNextIntent(talkerIntent);
                taskStackBuilder.startActivities();
            } else if (getIntent().getBooleanExtra(
                    WelleZaConstants.EXTRA_LAUNCH_FROM_DPP_SERVICE, false)) {
                // DPPサービス経由で起動された場合は、LauncherMainActivityで復帰させる
                AppLog.debugTagged(tag, "onCreate() extra = EXTRA_LAUNCH_FROM_DPP_SERVICE");
                // Only checked when neither a version change nor the launch flag applies.
                Intent intent = new Intent(this, LauncherMainActivity.class);
                startActivity(intent);
            } else {
                AppLog.debugTagged(tag, "onCreate() extra = NONE");
                /*
                 * アプリ起動画面へ
                 */
                Intent intent = new Intent(this, PanasonicActivity.class);
                // On this branch the launch flag is always false, because a true value was taken
                // by the branch above.
                intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", launchFromDriveTalker);
                startActivity(intent);
            }
            // Every non-policy branch finishes this screen. overridePendingTransition(0, 0) below
            // removes the closing animation so the hand-off is not visible.
            finish();
            overridePendingTransition(0, 0);
        }

        // サウンドデータを解凍
        Thread startCopy = new Thread() {
            @Override
            public void run() {
                if (extractSoundData()) {
                    AppLog.infoTagged(tag, "Complete copy and unzip sound data");
                } else {
                    AppLog.errorTagged(tag, "Error copy and unzip sound data");
                }
            }
        };

        // This one file stands for the whole unpacked set. If it exists as a regular file,
        // extraction is skipped.
        File file = new File(getFilesDir().getPath() +
                "/sound_effect/bt_disconnected.wav");
        // A directory at that path counts as missing, so extraction runs.
        if (!file.isDirectory() && file.exists()) {
            AppLog.infoTagged(tag, "Already prepare sound data");
        } else {
            AppLog.infoTagged(tag, "Start copy and unzip sound data");
            startCopy.start();
        }
    }

    @Override
    public void onBackPressed() {
        // 戻るキーは無効
    }

    @Override
    public void onClick(View v) {
        // Accepting saves the cleared policy setting first, so the policy is not shown on the next
        // start.
        if (v.getId() == R.id.accept_yes_button) {
            
            PreferencesStore pf = new PreferencesStore(getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE));
            pf.beginEdit();
            pf.setUserPolicyDispSetting(false);
            pf.commit();
            
            // A fresh store over the same file reads the value just committed.
            pf = new PreferencesStore(getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE));
            String versionName = getVersionName();
            // Same version check as in onCreate. A changed version routes through the update
            // screen before the logo screen.
            if (pf.isVersionChanged(versionName)) {
                // バージョンが変更されている場合
                pf.beginEdit();
                pf.setVersionName(versionName);
                pf.commit();

                //UpdateContentsDispActivityへ起動時に渡すパラメータを設定して起動
                Intent intent = new Intent(getApplicationContext(), UpdateContentsDispActivity.class);
                intent.putExtra("KEY_START_ACTIVITY_AFTER_CLICK_BUTTON",
                        PanasonicActivity.class.getName());
                intent.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
                intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", launchFromDriveTalker);
                startActivity(intent);
                
            } else {
                // With no version change, the app goes straight to the logo screen with the same
                // two flags.
                Intent intent = new Intent(getApplicationContext(), PanasonicActivity.class);
                intent.putExtra("KEY_IS_NEGOTIATION_FAILED", negotiationFailed);
                intent.putExtra("KEY_IS_DIRECT_SPEECH_RECOG_START", launchFromDriveTalker);
                startActivity(intent);
            }
            
            finish();
            // Done right after finish so closing the policy screen shows no animation.
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.accept_no_button) {
            // Declining only finishes this screen. The policy setting stays true, so the policy
            // appears again next time.
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The orientation is locked to portrait on every resume, whatever the output state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the flag is refreshed. A later accept click forwards this new value; onCreate
        // routing does not run again.
        launchFromDriveTalker = intent.getBooleanExtra(
                WelleZaConstants.EXTRA_LAUNCH_FROM_DRIVE_TALKER, false);
    }

    @Override
    public void onReceiveOutputControl(OutputState category10State,
            OutputState category11State,
            OutputState category20State) {
        super.onReceiveOutputControl(category10State, category11State, category20State);
    }
    
    @Override
    public void onNegotiationStateChanged(NegotiationState state,
            int errCode, DppNaviInfo naviInfo) {
        super.onNegotiationStateChanged(state, errCode, naviInfo);
    }
    
    @Override
    public void onReceiveLauncherStartupReq() {
            // 処理なし
    }

    @Override
    protected void prepareScreen() {

    }

    @Override
    public DppAppInfo getDppAppInfo() {
        // This screen supplies no app info to the base class.
        return null;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 画面は縦向き固定のためStub
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured here because view heights are only known after layout, which onCreate is too
        // early for.
        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.user_policy_layout);
        int layoutHeight = parentLayout.getHeight();
        int scrlHeight = policyScrollView.getHeight();
        // The result is the scroll offset at which the view shows its last line, and the scroll
        // listener compares y against it.
        scrollThreshold = layoutHeight - scrlHeight;
    }
    
    /**
     * Returns false when the archive asset is missing or when copying and unzipping fail.
     */
    private boolean extractSoundData() {
        boolean isSoundDataComplete = false;
        ZipAssetExtractor extractor = new ZipAssetExtractor(this);
        boolean isSoundDataExists = extractor.existsAsset("sound_effect.zip");
        if (isSoundDataExists) {
            // The old directory is deleted first, so files from an earlier or partial unpack do
            // not mix with the new ones.
            deleteSoundEffectDir();
            isSoundDataComplete = extractor.copyAndUnzip("sound_effect.zip");
        }
        return isSoundDataComplete;
    }
    
    private void deleteSoundEffectDir() {
        // The same directory that the marker-file check in onCreate looks in.
        final String PATH = getFilesDir().getPath() + "/sound_effect";
        ZipAssetExtractor.deleteDirectory(PATH);
    }
}
