/*
 * Base for news screens. It supplies the news app info and builds, in onCreate, a dialog whose
 * result is ignored. Screen orientation follows the video output control: landscape when the state
 * is OUTPUT, and portrait otherwise and when returning to single mode. Two result-code fields give
 * subclasses distinct values to return to their caller.
 */
package com.zennolor.asc.cse.lch.drivepass.common.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;

import appinfo.AppInfoFactory;

import dialog.DialogHandle;
import dialog.DialogHelper;

public abstract class YnewsBaseActivity extends BaseActivity {
    /**
     * Result codes of the news browser: top closes NewsActivity as well, back keeps it open.
     */
    protected int topResultCode = RESULT_FIRST_USER;
    /**
     * RESULT_FIRST_USER is 1, so this 2 stays distinct from topResultCode.
     */
    protected int backResultCode = 2;

    /**
     * Null until onCreate assigns it.
     */
    private DialogHandle<?> negotiationFailedDialog;

    @Override
    public DppAppInfo getDppAppInfo() {
        return AppInfoFactory.createNewsAppInfo(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ポートレート固定ダイアログを表示
        negotiationFailedDialog = DialogHelper.createCom103Dialog(this, new DialogHelper.ResultCallback<Object>() {
            @Override
            public void onResult(DialogHelper.DialogResult result, Object arg) {
                // 何もしない
            }
        });
    }

    @Override
    public void onNegotiationStateChanged(NegotiationState negotiationState, int errCode, DppNaviInfo naviInfo) {
        super.onNegotiationStateChanged(negotiationState, errCode, naviInfo);
    }

    @Override
    public void onReceiveDrivingStatus(DrivingStatus status) {
        super.onReceiveDrivingStatus(status);
    }

    @Override
    public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
        super.onReceiveOutputControl(videoState, touchState, audioState);
        // Only the video state matters here. For example, OUTPUT gives landscape, while any other
        // value, null included, gives portrait; the touch and audio states are ignored.
        this.setRequestedOrientation(videoState == OutputState.OUTPUT ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void returnToSingleMode() {
        // ポートレート
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The dialog is only shown when show is true. It must be called after onCreate, because
     * the dialog is null before then.
     */
    protected void showNegotiationFailedDialog(boolean show) {
        if (show) {
            negotiationFailedDialog.showEmpty();
        }
    }
}
