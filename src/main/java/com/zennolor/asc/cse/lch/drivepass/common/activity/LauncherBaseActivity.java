/*
 * Base for launcher-side screens. It gives the DPP layer the launcher app info and the package
 * version name, and answers true to isBlockLauncherStartup. It also builds a dialog whose result
 * forces portrait orientation. The other overrides only pass through to BaseActivity or do
 * nothing.
 */
package com.zennolor.asc.cse.lch.drivepass.common.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;

import appinfo.AppInfoFactory;

import dialog.DialogHandle;
import dialog.DialogHelper;

public abstract class LauncherBaseActivity extends BaseActivity {
    /**
     * Set to true on every focus change, whether focus was gained or lost, and never reset here.
     */
    private boolean windowFocused = false;

    @Override
    public String getVersionName() {
        // Stays null and is returned as null when the package lookup throws NameNotFoundException;
        // the exception is only logged.
        String ver = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LauncherBaseActivity", e.toString());
        }

        return ver;
    }

    @Override
    public boolean isBlockLauncherStartup() {
        return true;
    }

    @Override
    public DppAppInfo getDppAppInfo() {
        return AppInfoFactory.createLauncherAppInfo(this);
    }

    /**
     * ポートレート固定ダイアログを表示
     */
    public DialogHandle<?> createNegotiationFailedDialog() {
        // Any result of the dialog, whatever its value or argument, locks the screen to portrait.
        // The caller decides when to show the returned handle.
        return DialogHelper.createCom103Dialog(this, new DialogHelper.ResultCallback<Object>() {
            @Override
            public void onResult(DialogHelper.DialogResult result, Object arg) {
                // 画面を縦にするだけ
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    @Override
    protected void returnToSingleMode() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = true;
    }

    @Override
    public void onNegotiationStateChanged(NegotiationState negotiationState, int errCode, DppNaviInfo naviInfo) {
        super.onNegotiationStateChanged(negotiationState, errCode, naviInfo);
    }

    @Override
    public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
        super.onReceiveOutputControl(videoState, touchState, audioState);
    }
}
