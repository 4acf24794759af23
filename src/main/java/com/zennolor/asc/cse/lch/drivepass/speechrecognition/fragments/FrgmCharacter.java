/*
 * Builds and drives the voice-interaction character screen: the mic button with its live level
 * images, the character's and user's speech bubbles, loading spinners, the bottom buttons and a
 * can't-connect message. onCreateView looks up every view, and onActivityCreated caches the host
 * VoiceInteractionMainActivity and loading drawables; the public methods assume both have run, and
 * most of them return early while their views are still null. Clicks on the mic, skip and bottom
 * buttons go to the activity, which calls back into the public methods. The static currentScreen
 * is shared by every instance and gates showMainScreen. A delayed CharacterHandler message
 * finishes mic setup, and the can't-connect message ties its visibility to receiver registration
 * and audio focus.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screen.ScreenType;

import app.util.AppLog;
import app.log.ReceiverManager;

import com.zennolor.asc.cse.lch.welleza.DppManager;
import com.zennolor.asc.cse.lch.drivepass.R;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.controller.activities.VoiceInteractionMainActivity;
import com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils.AspectRatioImageView;

import java.lang.ref.WeakReference;

import prefs.PreferencesStore;
import character.CharacterAnimator;

/**
 * FrgmCharacterクラス(キャラと音声認識アイコン他のフラグメントクラス)
 */
public class FrgmCharacter extends BaseFragment {

    private static final String TAG = "FrgmCharacter";
    // キャラクタープリファレンステスト
    private static boolean debugOptionEnabled = true;
    /**
     * Static, so one value is shared by all instances. showMainScreen does nothing unless it
     * equals MAIN_SCREEN, and setupMicButton sets it back to MAIN_SCREEN.
     */
    private static ScreenType currentScreen = ScreenType.MAIN_SCREEN;

    // メンバ変数
    private CheckBox debugCheckBox;
    private VoiceInteractionMainActivity activity;
    private View micButtonLayout;
    private TextView talkMsg;
    private TextView recognizedMsg;
    private LinearLayout loadingLayout;
    private ImageView imvLoading;
    private AnimationDrawable loadingAnimation;
    private ImageView imv3DLoading;
    private AnimationDrawable loading3DAnimation;
    private AspectRatioImageView imv3Dmodel;
    private View bottomButtomLayout;
    private ImageButton drivePassBtn;
    private ImageButton settingsBtn;
    private ImageButton appInfoBtn;
    private ImageView micButtonBlend;
    private ImageView micButtonLevelBg;
    private ImageView micButtonMike;
    private ImageView micButtonLevel;
    private ImageView micButtonNormal;
    private View disconnectMsg;
    private Button disconnectBtnHelp;
    private Button disconnectBtnConfirm;
    private View frgmCharacter;
    private Button skipButton;
    private TelephonyManager telephonyManager;

    /**
     * Once set by disableMicClicks it is never cleared here, so no method here reattaches the mic
     * click listeners for the life of this instance.
     */
    private boolean micClickDisabled = false;
    /**
     * Created with the fragment and holds it only weakly, so a pending delayed setup message does
     * not keep a destroyed fragment reachable.
     */
    private CharacterHandler characterHandler = new CharacterHandler(this);

    /* ///////////////////////////////////////////////////
     * ///////////////////// 拡張関数 //////////////////////
     * ///////////////////////////////////////////////////
     */

    /**
     * Audio Focus更新処理
     */
    private void updateAudioFocus(boolean requestFocus) {
        // Showing the can't-connect message asks the activity for audio focus and registers the
        // receiver. Hiding it only unregisters the receiver, and audio focus is not touched here.
        if (requestFocus) {
            activity.requestAudioFocus();

            ReceiverManager.getInstance(activity).register();
        } else {
            ReceiverManager.getInstance(activity).unregister();
        }
    }

    /**
     * 現在の表示画面を設定する
     *
     * @param screentype スクリーンタイプ
     */
    public static void setCurrentScreen(ScreenType screentype) {
        currentScreen = screentype;
    }


    /* ///////////////////////////////////////////////////
     * //////////////// 拡張関数(public) //////////////////
     * ///////////////////////////////////////////////////
     */

    /**
     * MicボタンなどのView拡張処理
     */
    public void scheduleSetup() {
        // The message is obtained before removeMessages runs and is not queued yet, so it survives
        // that call. Earlier pending setup messages are dropped, so calls within 1500 ms merge
        // into a single setupMicButton run, 1500 ms after the last call.
        Message msg = characterHandler.obtainMessage(CharacterHandler.MSG_SCHEDULE_SETUP);
        characterHandler.removeMessages(CharacterHandler.MSG_SCHEDULE_SETUP);
        characterHandler.sendMessageDelayed(msg, CharacterHandler.DELAY_SCHEDULE_SETUP);
    }

    /**
     * Micボタンの状態を無効にする
     */
    public void disableMicClicks() {
        // Each view is null-checked so this works before onCreateView. The flag set below also
        // stops resetViewState, setMicVisible, setupMicButton and onActivityCreated from attaching
        // the listeners again.
        if (micButtonMike != null) {
            micButtonMike.setOnClickListener(null);
        }

        if (micButtonNormal != null) {
            micButtonNormal.setOnClickListener(null);
        }

        micClickDisabled = true;
    }

    /**
     * 音声アイコンなどView拡張処理
     */
    public void setupMicButton() {
        // Runs only from the handler message, after onCreateView; micButtonNormal,
        // telephonyManager and the three bottom buttons are used without null checks.
        micButtonNormal.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 電話中はボタン動作ではマイクボタン表示を切り替えない
                if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppLog.infoTagged("OnTouchListener", "ACTION_DOWN");

                        // プッシュしている状態に切り替える
                        micButtonNormal.setImageResource(R.drawable.mike_1_pressed);

                        // Returning false leaves the event unconsumed, so the view's own click
                        // handling still runs and the activity's onClick fires on release.
                        return false;

                    case MotionEvent.ACTION_UP:
                        AppLog.infoTagged("OnTouchListener", "ACTION_UP");

                        // プッシュしていない状態に切り替える
                        micButtonNormal.setImageResource(R.drawable.mike_1_push);

                        return false;
                }

                // Other actions such as ACTION_CANCEL change no image, so a cancelled press can
                // leave the pressed image showing until the next ACTION_UP.
                return false;
            }
        });

        // Respects disableMicClicks, so a disabled mic stays without a click listener even after a
        // scheduled setup.
        if (!micClickDisabled) {
            micButtonNormal.setOnClickListener(activity);
        }

        // キャラのポーズを設定する
        CharacterAnimator.showPose(1);

        // 画面をメインへ戻す
        FrgmCharacter.setCurrentScreen(ScreenType.MAIN_SCREEN);
        // The bottom buttons are always wired to the activity here, even when onActivityCreated
        // skipped them because isOgreInitialized() was false at that time.
        drivePassBtn.setOnClickListener(activity);
        settingsBtn.setOnClickListener(activity);
        appInfoBtn.setOnClickListener(activity);
    }

    /**
     * 接続不可メッセージ表示判定処理
     */
    public boolean isDisconnectVisible() {
        // False before onCreateView, when disconnectMsg is still null.
        return (disconnectMsg != null && disconnectMsg.getVisibility() == View.VISIBLE);
    }

    /**
     * 戻るキー処理(接続不可メッセージ表示中はメッセージを閉じる)
     *
     * @return true: 戻るキーを消費した
     */
    public boolean consumeBackPress() {
        // Closing the message through setDisconnectVisible(false) also unregisters the receiver,
        // just like the confirm button.
        if (isDisconnectVisible()) {
            setDisconnectVisible(false);
            return true;
        }
        return false;
    }

    /**
     * 音声対話セッション開始処理
     */
    public void startSession() {
        // Not yet attached right after showScreen; the session then starts from the mic button.
        if (getActivity() != null) {
            ((VoiceInteractionMainActivity) getActivity()).voiceSequenceDelayRestartSequence();
        }
    }

    /**
     * 検索中の読み込み表示処理
     */
    public void showSearchLoading() {
        // The spinner starts only if onActivityCreated has already set loadingAnimation.
        setLoadingVisible(true);
    }

    /**
     * メイン画面表示処理
     */
    public void showMainScreen() {
        // Another screen set through setCurrentScreen makes this a no-op, so the character layout
        // is not restored over it.
        if (FrgmCharacter.currentScreen != ScreenType.MAIN_SCREEN) {
            return;
        }

        // bottomButtomLayout serves as the sign that onCreateView has run; the views used below
        // are looked up at the same time, so they are not checked one by one.
        if (bottomButtomLayout != null) {
            bottomButtomLayout.setVisibility(View.VISIBLE);
            micButtonLayout.setVisibility(View.VISIBLE);

            imv3DLoading.clearAnimation();
            imv3DLoading.setVisibility(View.GONE);

            imv3Dmodel.setVisibility(View.GONE);

            // Mic listeners and the pose are set 1500 ms later through the handler, not right
            // away.
            scheduleSetup();

            if (frgmCharacter != null) {
                frgmCharacter.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * 画面表示状態リセット処理
     */
    public void resetViewState() {
        // Each view is null-checked so this can run before the layout exists. Afterwards the
        // screen shows only the static mic button, with no bubbles, skip button or spinner.
        if (talkMsg != null) {
            talkMsg.setVisibility(View.GONE);
        }

        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
        }

        if (imvLoading != null) {
            imvLoading.clearAnimation();
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (recognizedMsg != null) {
            recognizedMsg.setVisibility(View.GONE);
        }

        if (micButtonNormal != null) {
            // micButtonBlend is assigned alongside micButtonNormal in onCreateView, so it is
            // non-null whenever this branch runs.
            micButtonBlend.clearAnimation();
            micButtonNormal.setVisibility(View.VISIBLE);
            // While clicks are disabled the button stays in its current enabled state and gets no
            // listener.
            if (!micClickDisabled) {
                micButtonNormal.setEnabled(true);
                micButtonNormal.setOnClickListener(activity);
            }
        }

        if (micButtonBlend != null) {
            micButtonBlend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 音声非接続状態の表示/非表示切替処理
     */
    public void setDisconnectVisible(boolean visible) {
        // Without the layout nothing changes, and the audio focus and receiver are left alone too.
        if (disconnectMsg == null) {
            return;
        }

        disconnectMsg.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The receiver and audio focus follow the message: VISIBLE registers the receiver and
        // requests focus, GONE unregisters the receiver.
        updateAudioFocus(visible);
    }

    /**
     * 読み込み画面表示切替処理
     */
    public void setLoadingVisible(boolean visible) {
        // imvLoading and loadingLayout are looked up together, so checking one covers both.
        if (imvLoading == null) {
            return;
        }

        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            imvLoading.setVisibility(View.VISIBLE);
            // The start is posted to run after the view's pending layout work, because an
            // AnimationDrawable started before its view is attached may not animate.
            imvLoading.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation.start();
                }
            });

        } else {
            // Hiding loadingLayout removes the spinner from view together with its container.
            imvLoading.clearAnimation();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Micボタンレベル設定処理
     */
    public void setMicLevel(int micLevel) {
        // Null before onCreateView; then this call does nothing.
        if (micButtonBlend != null) {
            micButtonBlend.setVisibility(View.VISIBLE);

            // 音量レベル調整用 (100 shows level 20, as 95 to 99 do)
            int level = Math.min((micLevel / 5) + 1, 20);

            // 透明度の設定
            float alpha = (float) micLevel / 100;
            micButtonBlend.setAlpha(alpha);

            // 音量レベルアイコン、アプレット画像の変更
            switch (level) {
                case 1:
                    micButtonLevel.setImageResource(R.drawable.mike_white_01);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_1);
                    return;
                case 2:
                    micButtonLevel.setImageResource(R.drawable.mike_white_02);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_2);
                    return;
                case 3:
                    micButtonLevel.setImageResource(R.drawable.mike_white_03);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_3);
                    return;
                case 4:
                    micButtonLevel.setImageResource(R.drawable.mike_white_04);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_4);
                    return;
                case 5:
                    micButtonLevel.setImageResource(R.drawable.mike_white_05);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_5);
                    return;
                case 6:
                    micButtonLevel.setImageResource(R.drawable.mike_white_06);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_6);
                    return;
                case 7:
                    micButtonLevel.setImageResource(R.drawable.mike_white_07);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_7);
                    return;
                case 8:
                    micButtonLevel.setImageResource(R.drawable.mike_white_08);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_8);
                    return;
                case 9:
                    micButtonLevel.setImageResource(R.drawable.mike_white_09);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_9);
                    return;
                case 10:
                    micButtonLevel.setImageResource(R.drawable.mike_white_10);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_10);
                    return;
                case 11:
                    micButtonLevel.setImageResource(R.drawable.mike_white_11);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_11);
                    return;
                case 12:
                    micButtonLevel.setImageResource(R.drawable.mike_white_12);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_12);
                    return;
                case 13:
                    micButtonLevel.setImageResource(R.drawable.mike_white_13);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_13);
                    return;
                case 14:
                    micButtonLevel.setImageResource(R.drawable.mike_white_14);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_14);
                    return;
                case 15:
                    micButtonLevel.setImageResource(R.drawable.mike_white_15);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_15);
                    return;
                case 16:
                    micButtonLevel.setImageResource(R.drawable.mike_white_16);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_16);
                    return;
                case 17:
                    micButtonLevel.setImageResource(R.drawable.mike_white_17);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_17);
                    return;
                case 18:
                    micButtonLevel.setImageResource(R.drawable.mike_white_18);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_18);
                    return;
                case 19:
                    micButtonLevel.setImageResource(R.drawable.mike_white_19);
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3_19);
                    return;
                case 20:
                    micButtonLevel.setImageResource(R.drawable.mike_white_20);
                    // The top level pairs with the mike_1_3 background, not a numbered one like
                    // the other levels.
                    micButtonLevelBg.setImageResource(R.drawable.mike_1_3);
            }
        }
    }

    /**
     * メッセージ表示、キャラクタアニメーション開始処理
     *
     * @param message 対象メッセージ
     */
    public void showTalkMessage(String message) {
        // recognizedMsg and skipButton are looked up in the same pass as talkMsg, so they are used
        // without their own checks.
        if (talkMsg != null) {
            recognizedMsg.setVisibility(View.GONE);
            talkMsg.setBackgroundResource(R.drawable.talk_character_main);
            talkMsg.setText(message);
            talkMsg.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ユーザ音声認識メッセージ表示処理
     *
     * @param messageByUser 対象メッセージ
     */
    public void showHeardMessage(String messageByUser) {
        // messageByUser must be non-null, because length() is called on it after the log line.
        if (recognizedMsg != null) {
            AppLog.debugMessage("showHeardMsg:" + messageByUser);
            recognizedMsg.setVisibility(View.VISIBLE);
            recognizedMsg.setText(messageByUser);
            // Short texts get the normal bubble and longer ones the other one. For example, 12
            // characters choose talk_user and 25 choose talk_user_b.
            if (messageByUser.length() < 20) {
                recognizedMsg.setBackgroundResource(R.drawable.talk_user);
            } else {
                recognizedMsg.setBackgroundResource(R.drawable.talk_user_b);
            }
        }
    }

    /**
     * ボタン設定処理
     */
    public void setButtonsEnabled(boolean enable) {
        // Only enables or disables; the click listeners set in setupMicButton or onActivityCreated
        // stay attached.
        if (drivePassBtn != null) {
            drivePassBtn.setEnabled(enable);
        }

        if (settingsBtn != null) {
            settingsBtn.setEnabled(enable);
        }

        if (appInfoBtn != null) {
            appInfoBtn.setEnabled(enable);
        }
    }

    /**
     * Micボタン表示設定処理
     */
    public void setMicVisible(boolean visible) {
        // Needs onCreateView to have run, since no view here is null-checked. Show this before
        // feeding levels through setMicLevel.
        if (visible) {
            // 静止画マイクボタンを非表示に
            micButtonNormal.setVisibility(View.GONE);

            if (!micClickDisabled) {
                micButtonMike.setOnClickListener(activity);
            }

            // マイクレベルボタンを表示に
            micButtonBlend.setVisibility(View.VISIBLE);
            // マイクの音量レベルはない状態の透明度に設定
            micButtonBlend.setAlpha(0f);

        } else {
            micButtonNormal.setVisibility(View.VISIBLE);
            // The listener is removed even when clicks are enabled, so mic clicks go only through
            // micButtonNormal once the static button is back.
            micButtonMike.setOnClickListener(null);
            // INVISIBLE keeps the blend's layout space, so the mic layout does not shift when it
            // is shown again.
            micButtonBlend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * メッセージ、キャラクタアニメーション開始処理
     *
     * @param visible 表示更新
     * @param msg     表示メッセージ
     */
    public void updateTalkMessage(boolean visible, String msg) {
        AppLog.debugTagged(TAG, "updateTalkMessage() : isVisible = " + visible + ", msg = " + msg);

        // Before onCreateView nothing is shown or hidden, and the activity's DppManager is not
        // asked.
        if (talkMsg == null) {
            return;
        }

        if (visible) {
            talkMsg.setText(msg);
            talkMsg.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);

            // 音声対話機能高速化中ではない場合にはスキップボタンを表示する
            DppManager dppManager = activity.getDppManager();
            AppLog.debugTagged(TAG, "updateTalkMessage() : Speed upping = " + dppManager.isVoiceInteractionSpeedUpping());
            // Only while DppManager reports no speed-up does the skip button stay visible; during
            // speed-up, and whenever the bubble is hidden, control falls through to hide it.
            if (!dppManager.isVoiceInteractionSpeedUpping()) {
                skipButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            talkMsg.setVisibility(View.GONE);
        }
        skipButton.setVisibility(View.GONE);
    }


    /* ///////////////////////////////////////////////////
     * ///////////////// オーバーライド関数 ////////////////
     * ///////////////////////////////////////////////////
     */

    /**
     * 画面生成時のコールバックメソッド(キャラと音声関連処理)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment framework adds the view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frgm_character, container, false);
        if (rootView != null) {
            // キャラクタ紹介画面の初期化
            frgmCharacter = rootView.findViewById(R.id.frgm_character);

            // Micボタン
            micButtonLayout = rootView.findViewById(R.id.micButtonLayout);
            micButtonBlend = (ImageView) rootView.findViewById(R.id.micButton_blend);
            micButtonLevelBg = (ImageView) rootView.findViewById(R.id.micButton_level_bg);
            micButtonMike = (ImageView) rootView.findViewById(R.id.micButton_mike);
            micButtonLevel = (ImageView) rootView.findViewById(R.id.micButton_level);
            micButtonNormal = (ImageView) rootView.findViewById(R.id.micButton_normal);

            // しゃべりメッセージ
            talkMsg = (TextView) rootView.findViewById(R.id.talkMsg);
            // Lets long text scroll inside the bubble instead of being cut off.
            talkMsg.setMovementMethod(new ScrollingMovementMethod());

            // ユーザーしゃべりメッセージ
            recognizedMsg = (TextView) rootView.findViewById(R.id.recognizedMsg);
            recognizedMsg.setMovementMethod(new ScrollingMovementMethod());

            // 待機アイコン(ぐるぐる)
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
            imvLoading = (ImageView) rootView.findViewById(R.id.imvLoading);
            imv3DLoading = (ImageView) rootView.findViewById(R.id.imv3DLoading);

            // 3Dモデル
            imv3Dmodel = (AspectRatioImageView) rootView.findViewById(R.id.imv3Dmodel);

            // スキップボタン
            skipButton = (Button) rootView.findViewById(R.id.btnSkip);

            bottomButtomLayout = rootView.findViewById(R.id.bottomButtomLayout);
            drivePassBtn = (ImageButton) rootView.findViewById(R.id.drivePassBtn);
            settingsBtn = (ImageButton) rootView.findViewById(R.id.settingsBtn);
            appInfoBtn = (ImageButton) rootView.findViewById(R.id.appInfoBtn);

            // 音声接続不可時エラーメッセージ
            disconnectMsg = rootView.findViewById(R.id.disconnectMsg);
            disconnectBtnHelp = (Button) rootView.findViewById(R.id.disconnectBtnHelp);
            disconnectBtnConfirm = (Button) rootView.findViewById(R.id.disconnectBtnConfirm);
            // Confirm hides the message through setDisconnectVisible, which also unregisters the
            // receiver.
            disconnectBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDisconnectVisible(false);
                }
            });
            disconnectBtnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://help.example/car/voice_recognition/android/connect/"));

                    // The intent starts only if some activity can handle it, so startActivity does
                    // not throw ActivityNotFoundException on devices without a browser.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(intent);
                    }

                    // Runs even when no browser was found, so the receiver is unregistered either
                    // way while the message stays on screen.
                    updateAudioFocus(false);
                }
            });

            // The fragment is attached by the time onCreateView runs, so getActivity() is non-null
            // here. The manager is kept for the touch listener in setupMicButton.
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // 電話中はマイクボタン表示を切り替える
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                // Only the image shown at creation reflects the call state; nothing here restores
                // it once the call ends.
                micButtonNormal.setImageResource(R.drawable.mike_3_a);
            }

            // 車種仕様確認用のデバッグメニュー
            debugCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxDebugForNissan);
            if (debugOptionEnabled) {
                // The box starts from the stored flag, so its state survives restarts.
                SharedPreferences sp = getActivity().getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE);
                PreferencesStore preferencesStore = new PreferencesStore(sp);
                debugCheckBox.setChecked(preferencesStore.isDebugMode());
                debugCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean debugModeEnabled = ((CheckBox) view).isChecked();

                        SharedPreferences sp = getActivity().getSharedPreferences("MY_PREFERENCES",
                                Context.MODE_PRIVATE);

                        PreferencesStore preferencesStore = new PreferencesStore(sp);

                        // PreferencesStore writes follow beginEdit, set, commit; the new value is
                        // stored only after commit.
                        preferencesStore.beginEdit();
                        preferencesStore.setDebugMode(debugModeEnabled);
                        preferencesStore.commit();
                    }
                });
            } else {
                debugCheckBox.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * アクティビティ生成時のコールバックメソッド
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLog.infoMessage("FrgmCharacter: onActivityCreated()");

        // Cached for the click listeners and for the other methods, and refreshed again in
        // onResume.
        activity = ((VoiceInteractionMainActivity) getActivity());

        // ローディングアニメーション取得
        loadingAnimation = (AnimationDrawable) imvLoading.getDrawable();
        loading3DAnimation = (AnimationDrawable) imv3DLoading.getDrawable();

        // Ogreが初期化済みの場合は各種表示とボタンを設定する
        if (activity.isOgreInitialized()) {
            // 各種画像の表示設定
            bottomButtomLayout.setVisibility(View.VISIBLE);
            micButtonLayout.setVisibility(View.VISIBLE);

            // 各種ボタンの設定
            if (!micClickDisabled) {
                micButtonNormal.setOnClickListener(activity);
            }

            drivePassBtn.setOnClickListener(activity);
            settingsBtn.setOnClickListener(activity);
            appInfoBtn.setOnClickListener(activity);
        }
        // Wired in both branches, so skip works before and after initialization.
        skipButton.setOnClickListener(activity);


        if (activity.isOgreInitialized()) {
            // キャラクタ像を非表示
            CharacterAnimator.showPose(31);
            if (frgmCharacter != null) {
                frgmCharacter.setBackgroundResource(android.R.color.transparent);
            }
            imv3DLoading.clearAnimation();
            imv3DLoading.setVisibility(View.GONE);
            imv3Dmodel.setVisibility(View.GONE);
        } else {
            imv3Dmodel.setVisibility(View.VISIBLE);
            imv3DLoading.setVisibility(View.VISIBLE);
            // Posted so the frame animation starts once the view is attached, as in
            // setLoadingVisible.
            imv3DLoading.post(new Runnable() {
                @Override
                public void run() {
                    loading3DAnimation.start();
                }
            });
        }

        // The superclass call comes last, after the local setup.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * ディストロイ時のコールバック
     */
    @Override
    public void onDestroy() {
        // Also runs when the message was never shown; unregister is called either way.
        updateAudioFocus(false);
        super.onDestroy();
    }

    /**
     * 一時停止時のコールバック
     */
    @Override
    public void onPause() {
        // Leaving the screen always unregisters the receiver, even if the can't-connect message is
        // still showing.
        updateAudioFocus(false);
        super.onPause();
    }

    /**
     * 再開時のコールバック
     */
    @Override
    public void onResume() {
        // アクティビティ更新
        activity = ((VoiceInteractionMainActivity) getActivity());

        // 現在のフラグメント更新
        activity.onCurrentFragmentUpdate(this);

        // アニメーション状態のリセット
        activity.resetAnimState();

        AppLog.debugTagged(TAG, "onResume() : isOgreInitialized = " + activity.isOgreInitialized());

        super.onResume();
    }


    /* ///////////////////////////////////////////////////
     * ///////////////// CharacterHandler //////////////////
     * ///////////////////////////////////////////////////
     */

    static class CharacterHandler extends Handler {
        /**
         * Delay in milliseconds before setupMicButton runs after scheduleSetup or showMainScreen.
         */
        static final int DELAY_SCHEDULE_SETUP = 1500;
        static final int MSG_SCHEDULE_SETUP = 0x11;
        private final WeakReference<FrgmCharacter> fragmentRef;

        /**
         * コンストラクタ
         *
         * @param fragment 対象フラグメント
         */
        CharacterHandler(FrgmCharacter fragment) {
            // The no-argument Handler constructor binds to the Looper of the constructing thread,
            // so messages run on that thread.
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * メッセージハンドラ
         *
         * @param msg 対象メッセージ
         */
        @Override
        public void handleMessage(Message msg) {
            FrgmCharacter characterFragment = fragmentRef.get();
            // Null once the fragment has been collected; a late message is then dropped.
            if (characterFragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SCHEDULE_SETUP:
                    // Unknown message codes are ignored, and only this code triggers the mic
                    // setup.
                    characterFragment.setupMicButton();
                    break;
            }
        }
    }
}
