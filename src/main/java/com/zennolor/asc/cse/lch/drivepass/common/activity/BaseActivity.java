/*
 * Base activity for the app's screens, which adds permission routing, a service version-up check
 * and voice-interaction shutdown on top of DrivePassBaseActivity. onCreate checks runtime
 * permissions and either starts the permission request or sends the user to UserPolicyActivity,
 * then builds the version-up dialog once. When the connection reaches CONNECTED, that dialog is
 * shown if the dppservice package is installed with a version code below 21. The flag
 * mIsOnResumeStopVoiceInteraction is set by onPause, cleared by onNewIntent and read then cleared
 * by onResume, which decides whether voice interaction is terminated.
 */
package com.zennolor.asc.cse.lch.drivepass.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.NaviVersion;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;
import com.zennolor.asc.cse.lch.drivepass.PanasonicActivity;
import com.zennolor.asc.cse.lch.drivepass.UpdateContentsDispActivity;
import com.zennolor.asc.cse.lch.drivepass.UserPolicyActivity;
import com.zennolor.asc.cse.lch.drivepassbase.DrivePassBaseActivity;

import app.util.AppLog;
import app.util.DialogStyler;
import app.util.PermissionChecker;

import dialog.DialogHelper;

import prefs.PreferencesStore;
import prefs.VoiceInteractionManager;

public abstract class BaseActivity extends
        DrivePassBaseActivity
        implements DialogHelper.ActivityProvider {

    private static final String TAG = "BaseActivity";

    /**
     * Created in onCreate and null until then, so showServiceVersionUpDialog relies on onCreate
     * having run before any CONNECTED callback.
     */
    private Dialog mAlartDialogServiceVersionUpDialog = null;

    /**
     * Starts true so the first onResume after creation also terminates voice interaction on API 29
     * and later.
     */
    protected boolean mIsOnResumeStopVoiceInteraction = true;

    /**
     * Lets DialogHelper reach this activity through the ActivityProvider interface.
     */
    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public CustomDrivePassApplication getDrivePassApplication() {
        // The cast holds only when the manifest's application class is CustomDrivePassApplication;
        // any other class throws ClassCastException here.
        return (CustomDrivePassApplication) this.getApplication();
    }

    public BaseActivity() {
        super();
        setLayoutOnOff(false);
    }

    /**
     * User Policy同意済みか判定
     *
     * @return true is policy agreed
     */
    private boolean isUserPolicyDispSetting() {

        // A new store is built on each call over the private "MY_PREFERENCES" file, so the value
        // is read fresh on every onResume.
        PreferencesStore store = new PreferencesStore(this
                .getSharedPreferences("MY_PREFERENCES", MODE_PRIVATE));

        return store.isUserPolicyDispSetting();

    }

    /**
     * Returns true only when this call showed the dialog. It returns false when the service is not
     * installed, when the dialog is already showing, or when the version code is 21 or more. For
     * example, version code 20 shows it and returns true, while 21 returns false.
     */
    private boolean showServiceVersionUpDialog() {

        AppLog.debugTagged(TAG, "showServiceVersionUpDialog");

        boolean result = false;

        PackageManager manager = this.getPackageManager();

        // DppServiceはインストールされていますか？
        result = WelleZaFunction.isInstalledServiceApp(manager);

        AppLog.debugTagged(TAG, "isInstalledServiceApp = " + result);

        if (!result) {
            // DppServiceはインストールされていないので、何もしない
            return false;
        }

        // すでに、サービス側バージョンアップダイアログを表示していますか？

        result = mAlartDialogServiceVersionUpDialog.isShowing();

        AppLog.debugTagged(TAG, "isShowingServiceVersionUpDialog = " + result);

        if (result) {
            // すでに表示しているので、表示しません
            return false;
        }

        // サービスのバージョンコードチェック
        int serviceVersionCode =
                WelleZaFunction.getInstalledAppVersionCode(manager,
                        "com.zennolor.asc.cse.lch.dppservice");

        AppLog.debugTagged(TAG, "serviceVersionCode = " + serviceVersionCode);

        // 21 is the lowest service version code that needs no version-up prompt.
        if(serviceVersionCode < 21) {
            mAlartDialogServiceVersionUpDialog.show();
            return true;
        }

        return false;
    }

    @Override
    public void onConnectionStateChanged(ConnectionState connectionState, ConnectionErrorCode connectionErrorCode) {
        super.onConnectionStateChanged(connectionState, connectionErrorCode);

        // Only CONNECTED triggers the check; every other state and error code is handled by the
        // superclass alone.
        if (connectionState == ConnectionState.CONNECTED) {
            showServiceVersionUpDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime Permission 権限が必要な場合にダイアログを表示して選択
        String[] permissionList = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                PermissionChecker.PHONE_LOCATION_AUDIO_NOTIFY_PERMISSIONS :
                PermissionChecker.PHONE_LOCATION_AUDIO_PERMISSIONS;
        // On API 33 and later the NOTIFY list is checked, otherwise the shorter list. With a
        // permission missing, the two entry screens request permissions in place,
        // UserPolicyActivity does nothing here, and every other subclass is redirected to
        // UserPolicyActivity.
        if (!PermissionChecker.hasRuntimePermissions(this, permissionList)) {
            // PanasonicActivity または UpdateContentsDispActivity のとき
            if (this instanceof PanasonicActivity | this instanceof UpdateContentsDispActivity) {
                // permissionのダイアログ表示
                Log.d(this.getClass().getSimpleName(), "start request permission Activity");
                PermissionChecker.startPermissionRequest(this, permissionList);
                // UserPolicyActivity以外の場合はUserPolicyActivityへ遷移
            } else if (!(this instanceof UserPolicyActivity)) {
                Log.d(this.getClass().getSimpleName(), "start UserPolicyActivity");
                Intent mIntent = new Intent(this, UserPolicyActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses an existing UserPolicyActivity in the task and
                // removes the activities above it, rather than stacking a new copy.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                // finish() does not return early, so the rest of onCreate still runs and the
                // dialog is still created for this finishing activity.
                this.finish();
            }
        }

        // サービス側バージョンアップダイアログを生成
        mAlartDialogServiceVersionUpDialog = DialogStyler.createDialog(this, 2);
    }

    @Override
    public void onNegotiationStateChanged(NegotiationState negotiationState, int errCode, DppNaviInfo naviInfo) {
        super.onNegotiationStateChanged(negotiationState, errCode, naviInfo);

        // バックグラウンド接続の設定を取得（結果は使用しない）
        getDppManager().getEnableBackgroundConnection();

        if (negotiationState == NegotiationState.NEGOTIATED) {
            NaviVersion naviVersion = getDrivePassApplication().getDppManager().getNaviVersion();
            if (naviVersion != null && naviVersion.getVersionString() != null) {
                naviVersion.getVersionString();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android delivers onNewIntent between onPause and onResume when an existing instance is
        // reused, so clearing the flag here makes that resume skip the termination.
        mIsOnResumeStopVoiceInteraction = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Armed on every pause so the next resume terminates voice interaction, unless onNewIntent
        // clears it first.
        mIsOnResumeStopVoiceInteraction = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mIsOnResumeStopVoiceInteraction) {
            // The termination factor follows the user-policy preference: PROCESSING when the
            // stored value is true, SUSPEND when it is false.
            if (isUserPolicyDispSetting()) {
                VoiceInteractionManager.getInstance(getDrivePassApplication()).terminate(VoiceInteractionTerminationFactor.NG_APPLICATION_PROCESSING);
            } else {
                VoiceInteractionManager.getInstance(getDrivePassApplication()).terminate(VoiceInteractionTerminationFactor.NG_APPLICATION_SUSPEND);
            }
        }
        // Cleared after every resume, so a later resume terminates again only after another
        // onPause.
        mIsOnResumeStopVoiceInteraction = false;
    }
}
