/*
 * Base for TitleFinder screens. It supplies the TitleFinder app info and fixes landscape
 * orientation in prepareScreen. onCreate builds one resource dialog with the TLF300 message,
 * exposed through getOutputHandle. The paused flag follows onPause and onResume, and it gates
 * cancelIfVisible, which calls showEmpty on that handle only while the activity is resumed.
 * getErrorMessageId maps the TLF error codes to string resources.
 */
package com.zennolor.asc.cse.lch.drivepass.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.titlefinder.TitleFinderMainActivity;

import appinfo.AppInfoFactory;

import dialog.DialogHandle;
import dialog.DialogHelper;

public abstract class TitleFinderBaseActivity extends BaseActivity {

    protected boolean paused;
    /**
     * Read only once, when onCreate passes its current value to createResourceDialog. Calling
     * setCallback after that leaves the existing handle with the earlier callback, which is null
     * by default.
     */
    private DialogHelper.ResultCallback<Object> callback = null;

    /**
     * Built in onCreate and null before it, as is the value from getOutputHandle.
     */
    private DialogHandle<?> outputHandle;

    @Override
    public DppAppInfo getDppAppInfo() {
        return AppInfoFactory.createTitleFinderAppInfo(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog's message is fixed to the TLF300 text at creation; the other codes are only
        // reachable through getErrorMessageId.
        int id = getErrorMessageId(TitleFinderMainActivity.SearchErrorCode.TLF300);
        outputHandle = DialogHelper.createResourceDialog(this, id, callback);
    }

    /**
     * ダイアログIDからメッセージIDを取得する。
     *
     * @param errorCode TitleFinderで管理しているダイアログID
     * @return メッセージIDリソース
     */
    protected int getErrorMessageId(TitleFinderMainActivity.SearchErrorCode errorCode) {
        // Stays 0 for any code without a case, and 0 is never a valid Android resource ID. A null
        // errorCode throws NullPointerException at the switch.
        int messageId = 0;

        switch (errorCode) {
            case TLF300:
                messageId = R.string.dialog_tlf300_message;
                break;
            case TLF301:
                messageId = R.string.dialog_tlf301_message;
                break;
            case TLF302:
                messageId = R.string.dialog_tlf302_message;
                break;
            case TLF303:
                messageId = R.string.dialog_tlf303_message;
                break;
            case TLF304:
                messageId = R.string.dialog_tlf304_message;
                break;
            case TLF305:
                messageId = R.string.dialog_tlf305_message;
                break;
            case TLF306:
                messageId = R.string.dialog_tlf306_message;
                break;
            case TLF307:
                messageId = R.string.dialog_tlf307_message;
                break;
            case TLF308:
                messageId = R.string.dialog_tlf308_message;
                break;
            default:
                break;
        }
        return messageId;
    }

    /**
     * DialogHelper用コールバック
     *
     * @param callback ダイアログ結果のコールバック
     */
    public void setCallback(DialogHelper.ResultCallback<Object> callback) {
        this.callback = callback;
    }

    /**
     * 一時停止中でなく、引数がtrueの場合にダイアログハンドルを操作する
     *
     * @param showDialog 操作する場合はtrue
     */
    protected void cancelIfVisible(boolean showDialog) {
        // Does nothing between onPause and onResume, even if showDialog is true.
        if (!paused && showDialog) {
            this.outputHandle.showEmpty();
        }
    }

    @Override
    protected void prepareScreen() {
        //横画面固定
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void returnToSingleMode() {
    }


    @Override
    public void onNegotiationStateChanged(NegotiationState negotiationState, int errCode, DppNaviInfo naviInfo) {
        super.onNegotiationStateChanged(negotiationState, errCode, naviInfo);
    }

    @Override
    public void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState) {
        super.onReceiveOutputControl(videoState, touchState, audioState);
    }

    @Override
    protected void onResume() {
        // The flag is changed before calling super in both onResume and onPause, so it already
        // shows the new state while the base class runs.
        this.paused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.paused = true;

        super.onPause();
    }

    /**
     * DialogHandleを取得する。
     *
     * @return onCreateで生成したDialogHandle
     */
    public DialogHandle<?> getOutputHandle() {
        return this.outputHandle;
    }
}
