/*
 * Base activity that mirrors the DPP session state reported by the application's DppManager and
 * reacts to it in the UI. The manager calls a nested adapter, which forwards each event to
 * overridable handlers here, and connection changes also fan out to per-function hooks with the
 * matching compatibility entry. The base handlers store the latest connection, negotiation, video,
 * audio and driving states, show an overlay while driving with video and audio output, and return
 * to single mode when negotiation ends. While negotiated with video output, the screen stays on
 * and dims after a minute without key or touch input. The listener is registered in onResume and
 * removed in onPause.
 */
package com.zennolor.asc.cse.lch.drivepassbase;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zennolor.asc.cse.lch.welleza.BtPacketConstants;
import com.zennolor.asc.cse.lch.welleza.WelleZaConstants;
import com.zennolor.asc.cse.lch.welleza.WelleZaFunction;
import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.welleza.IDppManagerListener;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;

import java.util.List;

import app.protocol.DppCommand;
import app.util.AppLog;
import app.util.DialogStyler;
import assetutil.AssetUtils;
import overlay.OverlayView;

/**
 * DPP共通サービス用シングルモードアクティビティ基底クラス
 * <p/>
 */
public abstract class DrivePassBaseActivity extends Activity implements IDppManagerListener {
    private static final String TAG = "DrivePassBaseActivity";
    /**
     * A negative window brightness lets the system setting apply; setScreenBrightness also maps
     * any value at or below zero to this one.
     */
    public static final float BRIGHTNESS_DEFAULT=-1.0f;
    /**
     * One minute in milliseconds (1000*60 = 60000), used as both timer length and tick interval,
     * so nothing happens before onFinish.
     */
    public static final int BRIGHTNESS_FINISH_TIME=1000*60;
    /**
     * Dim level applied when the timer finishes; being above zero, it passes setScreenBrightness
     * unchanged.
     */
    public static final float BRIGHTNESS_MIN=0.01f;

    private DppManagerListenerAdapter mDppManagerListener;
    /**
     * Latest states as seen by the base handlers; resetEventState restores STOP, NOT_NEGOTIATED,
     * STOPPING and CLOSED.
     */
    private OutputState mVideoState;
    private OutputState mAudioState;
    private NegotiationState mNegotiationState;
    private DrivingStatus mDrivingStatus;
    private ConnectionState mConnectionState;
    /**
     * Inflated in onCreate; the constructor sets it to the default layout.
     */
    private int mLayoutResourceId;

    private OverlayView mDrivingView;
    /**
     * True once addDrivingView has attached the overlay; until then setDrivingViewState keeps the
     * overlay hidden.
     */
    private boolean mIsAddDrivingView;
    /**
     * When false, onCreate inflates no layout.
     */
    private boolean mIsSetLayout=true;

    /**
     * Cleared by the adapter just before it forwards negotiation and output-control events, and
     * set to true by the base versions of those two handlers.
     */
    private boolean mCalled;

    /**
     * Rebuilt on every getCompatibilityVersionList call, so it only holds the latest result.
     */
    private List<FunctionVersion> mCompatibilityVersionList;

    /**
     * One-shot countdown that dims the window when it finishes; a cancel followed by start gives
     * another full minute.
     */
    class ScreenBrightnessTimer extends CountDownTimer{

        public ScreenBrightnessTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setScreenBrightness(BRIGHTNESS_MIN);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Created in onCreate, so the brightness methods that use it need onCreate to have run first.
     */
    private ScreenBrightnessTimer mTimer;

    /**
     * DPP有効状態変更コールバック
     */
    public static class DppManagerListenerAdapter implements IDppManagerListener {
        /**
         * One adapter is built per activity in onCreate and handed to the manager between onResume
         * and onPause.
         */
        DrivePassBaseActivity activity;
        public DppManagerListenerAdapter(DrivePassBaseActivity activity){
            this.activity = activity;
        }
        @Override
        public void onConnectionStateChanged(ConnectionState state, ConnectionErrorCode errCode) {
            // The base handler stores the new state first, so the per-function hooks that follow
            // can read it through getConnectionState.
            activity.onConnectionStateChanged(state, errCode);
            dispatchConnectionState(state, errCode);
        }

        /**
         * Fetches the compatibility list once per change and gives each per-function hook the
         * first entry matching its function code, or null when the list is unavailable or has no
         * match. Four hooks run per change.
         */
        public void dispatchConnectionState(ConnectionState state, ConnectionErrorCode errCode) {

            List<FunctionVersion> compatibilityVersionList = activity.getCompatibilityVersionList();
            FunctionVersion functionVersion;

            functionVersion = findFunctionVersion(compatibilityVersionList, (byte) BtPacketConstants.FUNCTION_CODE_COCOICO);
            activity.onConnectionStateChangedForCocoico(state, errCode, functionVersion);

            functionVersion = findFunctionVersion(compatibilityVersionList, (byte) BtPacketConstants.FUNCTION_CODE_DRIVE_PASS);
            activity.onConnectionStateChangedForDrivePass(state, errCode, functionVersion);

            // Prefers the first voice-interaction entry; if it is absent or reports a negative
            // data size, the general voice-interaction entry is used, which may also be null.
            functionVersion = findFunctionVersion(compatibilityVersionList, (byte) BtPacketConstants.FUNCTION_CODE_VOICE_INTERACTION_FOR_HONDA);
            if (null == functionVersion || functionVersion.getDataSize() < 0) {
                functionVersion = findFunctionVersion(compatibilityVersionList, (byte) BtPacketConstants.FUNCTION_CODE_VOICE_INTERACTION);
            }
            activity.onConnectionStateChangedForVoiceInteraction(state, errCode, functionVersion);

            // Exactly one remote-control hook runs per change, chosen by the build's target app.
            if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.CAR_AV_REMOTE_2) {
                functionVersion = findFunctionVersion(compatibilityVersionList, (byte) BtPacketConstants.FUNCTION_CODE_MID_PF_REMOTE_CONTROL);
                activity.onConnectionStateChangedForMidPFRemocon(state, errCode, functionVersion);
            } else {
                functionVersion = findFunctionVersion(compatibilityVersionList, (byte) BtPacketConstants.FUNCTION_CODE_REMOTE_CONTROL);
                activity.onConnectionStateChangedForRemocon(state, errCode, functionVersion);
            }

        }

        /**
         * Linear search that returns the first entry whose getMajorVersion equals the given byte;
         * a null list yields null instead of an exception.
         */
        private FunctionVersion findFunctionVersion(List<FunctionVersion> compatibilityVersionList, byte majorVersion) {
            FunctionVersion foundFunctionVersion = null;
            if (compatibilityVersionList != null) {
                for (FunctionVersion functionVersion : compatibilityVersionList) {
                    if (functionVersion.getMajorVersion() == majorVersion) {
                        foundFunctionVersion = functionVersion;
                        break;
                    }
                }
            }
            return foundFunctionVersion;
        }

        @Override
        public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) {
            // Cleared before dispatch; the base onNegotiationStateChanged sets it to true again.
            activity.mCalled = false;
            activity.onNegotiationStateChanged(state, errCode, naviInfo);
        }

        @Override
        public void onReceiveDeleteInformationReq() {
            activity.onReceiveDeleteInformationReq();
        }

        @Override
        public void onReceiveDrivingStatus(DrivingStatus state) {
            activity.onReceiveDrivingStatus(state);
        }

        @Override
        public void onReceiveKeyEvent(KeyType type, KeyState state) {
            activity.onReceiveKeyEvent(type, state);
        }

        @Override
        public void onReceiveLauncherStartupReq() {
            activity.onReceiveLauncherStartupReq();
        }

        @Override
        public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
            // Cleared before dispatch; the base onReceiveOutputControl sets it to true again.
            activity.mCalled = false;
            activity.onReceiveOutputControl(videoState, touchState, audioState);
        }

        @Override
        public void onReceiveTouchEvent(DppTouchEvent touchEvent) {
            activity.onReceiveTouchEvent(touchEvent);
        }

        @Override
        public void onReceiveCustomCommand(DppCommand dppCommand) {
            activity.onReceiveCustomCommand(dppCommand);
        }
    }

    /**
     * The default layout is set here so it is in place before onCreate; a subclass constructor can
     * call setLayoutResourceId afterwards to replace it.
     */
    public DrivePassBaseActivity() {
        super();
        //デフォルトでレイアウトを設定
        setLayoutResourceId(LayoutIds.defaultLayoutId);
    }

    /*
    画面の明るさの制御を開始する
     */
    private void beginScreenBrightnessControl() {
        // Brightness is restored in both branches. When negotiated with video output, the dim
        // timer starts and the screen is kept on; any other combination cancels the timer and
        // clears keep-screen-on.
        setScreenBrightness(BRIGHTNESS_DEFAULT);
        boolean enable=false;
        if(getNegotiationState()==NegotiationState.NEGOTIATED &&
            getVideoState()==OutputState.OUTPUT) {
            mTimer.start();
            enable=true;
        }else {
            mTimer.cancel();
        }
        keepScreen(enable);
    }

    /*
     画面の明るさの制御を終了する
      */
    private void endScreenBrightnessControl() {
        // Used on pause whatever the session state: it restores brightness, stops any pending dim
        // and lets the screen turn off.
        setScreenBrightness(BRIGHTNESS_DEFAULT);
        mTimer.cancel();
        keepScreen(false);
    }

    private boolean isAvailableGetCompatibilityVersionList() {
        boolean result;
        // Decides whether the compatibility list may be requested. Two target apps always allow
        // it; otherwise the installed service app must report a version other than 1.0.0, 1.0.1 or
        // 1.0.2. For example, "1.0.3" gives true, while null, as when the service app is missing,
        // gives false.
        if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
            // DriveTalkerは常にtrue
            result = true;
        } else if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.CAR_AV_REMOTE_2) {
            // CAR_AV_REMOTE_2は常にtrue
            result = true;
        } else {
            // サービスアプリのバージョン判定してから結果を決定
            String versionName = getInstalledServiceAppVersionName();
            result = true;
            if (versionName == null
                    || versionName.equals("1.0.0")
                    || versionName.equals("1.0.1")
                    || versionName.equals("1.0.2")) {
                result = false;
            }
        }
        return result;
    }

    private void resetDisplayState() {
        setDrivingViewState(false);
    }

    private void resetEventState() {
        // Restores the disconnected defaults and also clears the app-wide video flag, which
        // prepareScreen reads to pick orientation.
        this.mConnectionState = ConnectionState.CLOSED;
        this.mVideoState = OutputState.STOP;
        this.mAudioState = OutputState.STOP;
        this.mNegotiationState = NegotiationState.NOT_NEGOTIATED;
        this.mDrivingStatus = DrivingStatus.STOPPING;
        getDrivePassApplication().setVideoOutputting(false);
    }

    protected void addDrivingView() {
        // The flag is set so that setDrivingViewState may show the overlay from now on.
        mIsAddDrivingView = true;
        addContentView(mDrivingView, OverlayView.FILL_PARAMS);
    }

    /*
     * dispatchKeyEvent
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Final, so no subclass can skip this step: every key event passes the brightness check
        // before normal dispatch, and the dispatch result is returned unchanged.
        onKeyEventScreenBrightnessControl(event);

        return super.dispatchKeyEvent(event);
    }

    /*
     * dispatchTouchEvent
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Final for the same reason: each touch passes the brightness check before normal
        // dispatch.
        onTouchScreenBrightnessControl(ev);
        return super.dispatchTouchEvent(ev);
    }

    public DrivePassBaseActivity getBaseActivity() {
        return this;
    }

    public List<FunctionVersion> getCompatibilityVersionList() {
        // Cleared and recomputed on each call; the result is null when the service app version
        // does not allow the query.
        mCompatibilityVersionList = null;
        if (isAvailableGetCompatibilityVersionList()) {
            mCompatibilityVersionList = getDppManager().getJudgedCompatibilityVersionList();
        }
        return mCompatibilityVersionList;
    }

    abstract public DppAppInfo getDppAppInfo();

    public DppManager getDppManager() {
        return getDrivePassApplication().getDppManager();
    }

    public DrivePassApplication getDrivePassApplication() {
        return (DrivePassApplication) getApplication();
    }

    protected String getInstalledServiceAppVersionName() {
        String result = null;
        // The result is the service app's versionName, or null when the app is not installed or
        // the package lookup fails. The package queried depends on the target app.
        if (WelleZaFunction.isInstalledServiceApp(getPackageManager())) {
            PackageManager pm = this.getPackageManager();
            String targetAppName;
            if (WelleZaConstants.TARGET_APP == WelleZaConstants.TargetApp.DRIVE_TALKER) {
                targetAppName = "com.zennolor.jp.drivetalker";
            } else {
                targetAppName = "com.zennolor.asc.cse.lch.dppservice";
            }
            try {
                PackageInfo packageInfo = pm.getPackageInfo(targetAppName, PackageManager.GET_META_DATA);
                result = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isBlockLauncherStartup() {
        // 最初はdefaultはfalse
        return false;
    }

    protected ConnectionState getConnectionState() {
        return mConnectionState;
    }

    protected OutputState getAudioState() {
        return mAudioState;
    }

    protected NegotiationState getNegotiationState() {
        return mNegotiationState;
    }

    protected DrivingStatus getDrivingStatus() {
        return mDrivingStatus;
    }

    public String getVersionName() {
        String ret = null;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            ret = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    protected OutputState getVideoState() {
        return mVideoState;
    }

    /**
     * True only while negotiated and outputting video, the same condition that arms screen
     * dimming.
     */
    public boolean isConnected() {
        return mVideoState == OutputState.OUTPUT && mNegotiationState == NegotiationState.NEGOTIATED;
    }

    protected boolean isInstalledDrivePassLauncherApp() {
        boolean isInstalled = false;
        PackageManager packageManager = getPackageManager();
        // Scans every installed application for the launcher package name; the result is true if
        // any entry matches.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (AssetUtils.contentEquals("com.zennolor.asc.cse.lch.drivepass", packageInfo.packageName)) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }

    public boolean isVisibleDrivingView() {
        // Reflects the overlay's own visibility, which setDrivingViewState controls.
        return mDrivingView.getVisibility() == View.VISIBLE;
    }

    public void onConnectionStateChanged(ConnectionState state, ConnectionErrorCode detail) {
        // The base version only records the state; overrides should call super so
        // getConnectionState stays current.
        mConnectionState = state;
    }

    //通信状態毎の制御用コールバック
    public void onConnectionStateChangedForCocoico(ConnectionState state, ConnectionErrorCode detail, FunctionVersion mVersion) {
        // do nothing
    }

    public void onConnectionStateChangedForDrivePass(ConnectionState state, ConnectionErrorCode detail, FunctionVersion mVersion) {
        // do nothing
    }

    public void onConnectionStateChangedForMidPFRemocon(ConnectionState state, ConnectionErrorCode detail, FunctionVersion version) {
        // do nothing
    }

    public void onConnectionStateChangedForRemocon(ConnectionState state, ConnectionErrorCode detail, FunctionVersion version) {
        // do nothing
    }

    public void onConnectionStateChangedForVoiceInteraction(ConnectionState state, ConnectionErrorCode detail, FunctionVersion version) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayoutOnOff(false) must come before this point, for example in a subclass
        // constructor, to skip inflating. If the layout has the image view, that view is disabled.
        if(mIsSetLayout == true) {
            setContentView(mLayoutResourceId);
            ImageView view = (ImageView) findViewById(ViewIds.viewId);
            if(view != null){
                view.setEnabled(false);
            }
        }
        // The timer, adapter and overlay are created before resetDisplayState, which uses
        // mDrivingView.
        mTimer =new ScreenBrightnessTimer(BRIGHTNESS_FINISH_TIME,BRIGHTNESS_FINISH_TIME);
        mDppManagerListener = new DppManagerListenerAdapter(this);
        mCalled = false;
        mIsAddDrivingView = false;
        mDrivingView = new OverlayView(this);
        // Runs before resetEventState clears the app-wide video flag, so orientation follows the
        // state left by the previous activity.
        prepareScreen();
        resetEventState();
        resetDisplayState();
    }

    /*
    画面の明るさの制御を継続する。
    */
    public void onKeyEventScreenBrightnessControl(KeyEvent event) {

        // Only presses of the back, menu and volume keys restart the dim countdown; key releases
        // and other keys leave it running.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    resetScreenBrightnessControl();
                    break;
            }
        }
    }

    /**
     * 接続状態変更時のコールバック処理
     */
    public void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo) {
        mCalled = true;
        if (state != mNegotiationState) {
            mNegotiationState = state;
        }
        // Dimming is recalculated for the stored state before any reset below.
        beginScreenBrightnessControl();
        // Single mode is restored when negotiation ended without error (NOT_NEGOTIATED with
        // errCode 0), or whenever errCode is 4 whatever the state. Stored state and overlay are
        // then reset to their defaults.
        if ((mNegotiationState == NegotiationState.NOT_NEGOTIATED && errCode == 0) || errCode == 4) {
            returnToSingleMode();
            resetEventState();
            resetDisplayState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No manager callbacks reach this activity while it is paused; onResume registers the same
        // adapter again.
        getDppManager().unregisterDppManagerListener(mDppManagerListener);
        endScreenBrightnessControl();
    }

    public void onReceiveDeleteInformationReq() {
    }

    public void onReceiveDrivingStatus(DrivingStatus state) {
        boolean isDriving = false;
        // Acts only when the status changes; the overlay is shown only while driving with both
        // video and audio output.
        if (state != mDrivingStatus) {
            mDrivingStatus = state;
            if (mDrivingStatus == DrivingStatus.DRIVING
                    && mVideoState == OutputState.OUTPUT
                    && mAudioState == OutputState.OUTPUT) {
                isDriving = true;
            }
            setDrivingViewState(isDriving);
        }
    }

    public void onReceiveKeyEvent(KeyType keyType, KeyState state) {
    }

    public void onReceiveLauncherStartupReq() {
    }

    public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
        mCalled = true;
        // A null state is stored as UNKNOWN, so it no longer counts as output. The base class does
        // not keep touchState.
        if (videoState == null) {
            videoState = OutputState.UNKNOWN;
            mVideoState = videoState;
        } else if (videoState != mVideoState) {
            mVideoState = videoState;
        }
        if (audioState == null) {
            mAudioState = OutputState.UNKNOWN;
        } else if (audioState != mAudioState) {
            this.mAudioState = audioState;
        }
        // Runs on every call, unlike the check in onReceiveDrivingStatus, so the dim timer, the
        // app-wide video flag and the overlay always match the latest states.
        beginScreenBrightnessControl();
        getDrivePassApplication().setVideoOutputting(mVideoState == OutputState.OUTPUT);

        boolean isDriving = false;
        if (mDrivingStatus == DrivingStatus.DRIVING
                && mVideoState == OutputState.OUTPUT
                && mAudioState == OutputState.OUTPUT) {
            isDriving = true;
        }
        setDrivingViewState(isDriving);
    }

    public void onReceiveTouchEvent(DppTouchEvent touchEvent) {
    }

    public void onReceiveCustomCommand(DppCommand dppCommand){
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the service app is not installed, stored state and overlay go back to their
        // defaults.
        if(!WelleZaFunction.isInstalledServiceApp(getPackageManager())) {
            resetEventState();
            resetDisplayState();
        }
        // App info and the block flag reach the manager before the listener is registered.
        // Brightness control restarts last, using the states kept across the pause.
        getDppManager().updateAppInfo(getDppAppInfo());
        getDppManager().setBlockLauncherStartup(isBlockLauncherStartup());
        getDppManager().registerDppManagerListener(mDppManagerListener);
        resetScreenBrightnessControl();
    }

    /*
	 * タッチ制御処理
	 */
    public void onTouchScreenBrightnessControl(MotionEvent event) {
        // Only finger down and up restart the countdown; moves do not.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                resetScreenBrightnessControl();
                break;
        }
    }

    protected void prepareScreen() {
        // スクリーンの縦横方向設定
        if (getDrivePassApplication().isVideoOutputting() == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void requestStartLauncherApp() {
        boolean ret = false;
        // Launches the launcher package in a new task. If it is not installed, or starting it
        // throws ActivityNotFoundException, an install dialog is shown instead.
        if (isInstalledDrivePassLauncherApp() == true) {
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.zennolor.asc.cse.lch.drivepass");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setPackage(null);
                startActivity(intent);
                ret = true;
            } catch (ActivityNotFoundException e) {
            }
        }

        if (ret == false) {
            DialogStyler.createInstallDialog(this, DialogStyler.InstallTarget.DRIVEPASS).show();
        }
    }

    /*
    画面の明るさの制御をリセットする。
     */
    protected void resetScreenBrightnessControl() {
        // Always restores brightness; only while negotiated with video output does it restart the
        // full one-minute countdown and keep the screen on.
        setScreenBrightness(BRIGHTNESS_DEFAULT);
        if(getNegotiationState()==NegotiationState.NEGOTIATED &&
                getVideoState()==OutputState.OUTPUT) {
            mTimer.cancel();
            mTimer.start();
            keepScreen(true);
        }
    }

    abstract protected void returnToSingleMode();

    protected void setDrivingViewState(boolean visible) {
        // The overlay becomes visible only if addDrivingView has run and the caller asks for it;
        // otherwise it is hidden.
        mDrivingView.setVisible(mIsAddDrivingView && visible);
    }

    /*
画面にレイアウトを表示するかしないかを設定する。
*/
    public void setLayoutOnOff(boolean isSetLayout){
        // Read only in onCreate, so it takes effect only when set before then.
        mIsSetLayout = isSetLayout;
    }

    public void setLayoutResourceId(int layoutResourceId) {
        mLayoutResourceId = layoutResourceId;
    }

    /*
    端末の画面の明るさを引数値に変更する。
     */
    public void setScreenBrightness( float value ) {
        // Writes this window's brightness override, and values at or below zero become -1. For
        // example, 0.01 is applied as is, while 0 becomes -1, which hands control back to the
        // system setting.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = value;
        if(value <= 0){
            params.screenBrightness = BRIGHTNESS_DEFAULT;
        }
        getWindow().setAttributes(params);
    }

    protected void setVideoState(OutputState videoState) {
        // Also updates the app-wide video flag; unlike onReceiveOutputControl, it leaves dimming
        // and the overlay alone.
        this.mVideoState = videoState;
        getDrivePassApplication().setVideoOutputting(this.mVideoState == OutputState.OUTPUT);
    }

    protected void keepScreen(boolean flag) {
        AppLog.errorTagged("", "keepScreen = "+flag);
        // Sets or clears FLAG_KEEP_SCREEN_ON on this window only.
        if (flag) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
