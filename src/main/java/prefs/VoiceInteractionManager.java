/*
 * Process-wide holder that ties the application's voice-interaction client and speech-synthesis
 * client together and manages audio focus for them. The constructor registers a VoiceListenerImpl
 * on the interaction client and a synthesis listener on the synthesis client. Text the interaction
 * client asks to have spoken goes to speak, and the resulting PCM comes back through onPcmData,
 * which forwards it to sendPcmData while the phase is not SCENARIO_END. onNotifyScenario keeps the
 * phase current, and reaching SCENARIO_END abandons audio focus. destroy unregisters both
 * listeners and clears the singleton, so the next getInstance builds a new one.
 */
package prefs;

import android.content.Context;
import android.media.AudioManager;

import app.pointhistory.PointDatabase;
import app.util.AppLog;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeResult;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.DppVoiceInteractionClient;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.VoiceInteractionCallback;
import com.zennolor.asc.cse.lch.drivepass.CustomDrivePassApplication;

import welleza.voicesynthesis.VoiceSynthesisClient;
import welleza.voicesynthesis.VoiceSynthesisListener;

import java.util.List;

/**
 * 音声認識通信管理クラス.
 */
public class VoiceInteractionManager {

    /**
     * ログタグ
     */
    private static final String TAG = "VoiceInteractionManager";

    /** インスタンス(シングルトン) */
    private static volatile VoiceInteractionManager sInstance = null;

    /**
     * 音声認識ライブラリ.
     */
    private DppVoiceInteractionClient voiceInteraction = null;

    /**
     * DPP Speech Synthesis .
     */
    private VoiceSynthesisClient speechSynthesizer = null;

    /**
     * 今のPhase.
     */
    private VoiceInteractionPhase phase = VoiceInteractionPhase.SCENARIO_END;

    /**
     * 音声認識コールバック.
     */
    private VoiceInteractionCallback listener = new VoiceListenerImpl();

    /** オーディオマネージャー */
    private AudioManager audioManager;

    /** AudioFocusChangeListener変数 */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager
            .OnAudioFocusChangeListener() {

        // AudioManager calls this for focus requested through requestAudioFocus. It only logs and
        // forwards the change, so any reaction to focus loss is left to the external listener.
        @Override
        public void onAudioFocusChange(int focusChange) {
            AppLog.debugTagged(TAG, "onAudioFocusChange : focusChange = " + focusChange);

            // The external listener is read on each change, so setting or clearing it applies to
            // the next change without a new focus request.
            if (externalFocusListener != null) {
                externalFocusListener.onAudioFocusChange(focusChange);
            }
        }
    };

    /** 外部から設定されたAudioFocusChangeListener */
    private AudioManager.OnAudioFocusChangeListener externalFocusListener = null;

    /**
     * 音声合成コールバック.
     */
    private VoiceSynthesisListener synthesisCallback = new VoiceSynthesisListener() {

        @Override
        public void onCopyDbComplete(boolean res) {
            AppLog.debugMessage("onCompleteCopyDBData:" + res);
        }

        @Override
        public void onPcmData(final byte[] data) {
            AppLog.infoTagged(TAG, "onCompletePcmData mRecognitionPhase = " + phase);
            // PCM is forwarded only while a scenario runs; with the phase at SCENARIO_END, which
            // is also its starting value, synthesized audio is dropped. voiceInteraction is null
            // after destroy, and the check covers that as well.
            if (voiceInteraction != null && data != null &&
                    phase != VoiceInteractionPhase.SCENARIO_END) {
                // A NullPointerException from sendPcmData is logged and swallowed instead of being
                // thrown back into the synthesis client's callback.
                try {
                 voiceInteraction.sendPcmData(data);
                } catch (NullPointerException e) {
                    AppLog.debugMessage("meet null pointer exception in:onCompletePcmData" + e);
                    e.printStackTrace();
                }
            }
        }
    };

    /** Application */
    private CustomDrivePassApplication application;
    
    /**
     * コンストラクタ.
     * 音声認識ライブラリ初期化
     * 音声認識コールバック登録
     * 音声合成ライブラリ初期化
     * 音声合成コールバック登録
     * 音声マネージャー初期化
     */
    private VoiceInteractionManager(CustomDrivePassApplication application) {
        // application is stored first because initAudioManager below needs it. Both fields start
        // null, so both branches always run here, and the application must already supply both
        // clients, since addListener is called on them without a check.
        this.application = application;
        if (voiceInteraction == null) {
            voiceInteraction = application.getVoiceInteractionClient();
            // The object registered here is the one held in listener, which lets setListener and
            // destroy remove exactly this registration.
            voiceInteraction.addListener(listener);
        }
        if (speechSynthesizer == null) {
            speechSynthesizer = this.application.getVoiceSynthesisClient();
            // synthesisCallback stays registered until destroy removes it.
            speechSynthesizer.addListener(synthesisCallback);
        }
        speechSynthesizer.isSpeaking();
        initAudioManager();
    }

    /**
     * 音声合成処理停止を行う
     */
    private void endVoiceSynthesis() {
        // Cancels any speech in progress. After destroy, speechSynthesizer is null, and the
        // resulting exception is caught and printed.
        AppLog.debugTagged(TAG, "endVoiceSynthesys()");
        try {
            speechSynthesizer.cancel();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * シングルトンインスタンスを取得する.
     * <p>
     * 初回の呼び出しでインスタンスが生成され、以後同じインスタンスが返される。
     * </p>
     *
     * @param application {@link CustomDrivePassApplication}
     * @return 音声認識インスタンス
     */
    public static VoiceInteractionManager getInstance(CustomDrivePassApplication application) {
        // The application argument is used only when no instance exists, that is, on the first
        // call or the first call after destroy. Every later call returns the existing instance,
        // whatever is passed.
        if (sInstance == null) {
            sInstance = new VoiceInteractionManager(application);
        }
        return sInstance;
    }

    /**
     * 音声フォーカス要求処理.
     * @param l アクセスフォーカス変化リスナ
     * @param streamType ストリームタイプ
     * @param durationHint フォーカス要求時間
     * @return フォーカス要求結果
     */
    private int requestAudioFocusInternal(
            AudioManager.OnAudioFocusChangeListener l, int streamType, int durationHint) {
        int requestAudioFocusResult; //requestAudioFocus返値

        AppLog.traceTagged(TAG, "requestAudioFocus");

        // Without an AudioManager this returns -1, which differs from AudioManager's own results,
        // where 0 means failed and 1 means granted.
        if (audioManager == null) {
            AppLog.traceTagged(TAG, "mAudioManager == null");
            return -1;
        }

        requestAudioFocusResult = audioManager.requestAudioFocus(l, streamType, durationHint);
        AppLog.traceTagged(TAG, "requestAudioFocusResult = " + requestAudioFocusResult);

        return requestAudioFocusResult;
    }

    /**
     * 音声フォーカス解放.
     * @return フォーカス解放結果
     */
    public int abandonAudioFocus() {
        // Starts at 0, the same value as AUDIOFOCUS_REQUEST_FAILED, so a missing AudioManager
        // reads as a failed abandon.
        int abandonAudioFocusResult = 0;

        if (audioManager != null) {
            // Releases only focus that was requested with focusListener; focus held through any
            // other listener is not affected.
            abandonAudioFocusResult = audioManager.abandonAudioFocus(focusListener);
        }
        return abandonAudioFocusResult;
    }

    /**
     * 音声認識ライブラリリセット.
     */
    public void reset() {
    }

    /**
     * 破棄処理.
     */
    public void destroy() {
        // 音声合成処理停止
        endVoiceSynthesis();
        // cancel runs here a second time after endVoiceSynthesis. On a repeated destroy both
        // clients are already null, so this first statement throws and nothing after it runs.
        // Audio focus is not released here.
        try {
            speechSynthesizer.cancel();
            voiceInteraction.removeListener(listener);
            speechSynthesizer.removeListener(synthesisCallback);
            voiceInteraction = null;
            speechSynthesizer = null;
            // Clearing the singleton lets the next getInstance construct a new manager with new
            // registrations. Any caller still holding this object keeps a manager whose clients
            // are null.
            sInstance = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * フォーカス解放処理.
     */
    public void releaseAudioFocus() {
        // Same effect as abandonAudioFocus, but the result is discarded.
        abandonAudioFocus();
    }

    /**
     * 音声認識準備処理.
     */
    public void prepare() {
    }

    /**
     * 音声認識ライブラリ取得.
     * @return 音声認識ライブラリ
     */
    public DppVoiceInteractionClient getVoiceInteraction() {
        // Null after destroy.
        return voiceInteraction;
    }

    /**
     * 音声合成ライブラリ取得.
     * @return 音声合成ライブラリ
     */
    public VoiceSynthesisClient getSynthesizer() {
        // Null after destroy; onCreatePcmRes calls speak on this value.
        return speechSynthesizer;
    }

    /**
     * 音声マネージャー初期化.
     */
    public void initAudioManager() {
        // Run from the constructor; calling it again only fetches the system service once more.
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 外部AudioFocusChangeListener解除.
     */
    public void clearExternalFocusListener() {
        externalFocusListener = null;
    }

    /**
     * 音声認識コールバックを新しい標準実装に差し替える.
     */
    public void resetListener() {
        // Replaces the current callback, including one set through setListener, with a new
        // VoiceListenerImpl. That restores phase tracking, speaking of onCreatePcmRes text and
        // history recording.
        setListener(new VoiceListenerImpl());
    }

    /**
     * 音声フォーカス要求.
     * @return フォーカス要求結果
     */
    public int requestAudioFocus() {
        // Requests transient focus on the music stream with focusListener, so the abandon in
        // abandonAudioFocus matches this request.
        return requestAudioFocusInternal(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 音声フォーカス変化リスナーを設定する.
     *
     * @param listener 設定する後フォーカスのリスナー
     */
    public void setExternalFocusListener(final AudioManager.OnAudioFocusChangeListener listener) {
        this.externalFocusListener = listener;
    }

    /**
     * Listenerを設置する.
     *
     * @param l 新しいリスナー
     */
    public void setListener(VoiceInteractionCallback l) {
        try {
            // The old callback is removed before the new one is added, so only one is registered
            // at a time. If voiceInteraction is null, removeListener throws first and listener is
            // left unchanged. A custom l replaces VoiceListenerImpl, so phase updates and speaking
            // stop unless l does them, and onPcmData then keeps forwarding or dropping PCM by the
            // last phase it saw.
            voiceInteraction.removeListener(listener);
            listener = l;
            voiceInteraction.addListener(l);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Voice Interaction Phaseを設置する.
     *
     * @param requestPhase 要求フェーズ
     */
    public void setPhase(VoiceInteractionPhase requestPhase) {
        // The phase controls onPcmData: PCM is forwarded only while it is not SCENARIO_END.
        phase = requestPhase;
    }

    /**
     * Voice Interactionを終了する.
     *
     * @param factor 終了要因
     * @return true 終了要求成功、false 終了要求失敗
     */
    public boolean terminate(VoiceInteractionTerminationFactor factor) {
        boolean result = false;
        // true means only that the termination request was handed to the client; false means the
        // client is null, as it is after destroy.
        if (voiceInteraction != null) {
            voiceInteraction.terminateVoiceInteraction(factor);
            result = true;
        }
        return result;
    }

    /**
     * 音声認識コールバック登録クラス.
     */
    private class VoiceListenerImpl implements VoiceInteractionCallback {
        @Override
        public void onNotifyDetectSpeech() {
            log("onNotifyDetectSpeech");
        }

        @Override
        public void onNotifyStartSpeech() {
            log("onNotifyStartSpeech");
        }

        @Override
        public void onNotifyVoiceLevel(int voiceLevel) {
            log("onNotifyVoiceLevel: " + voiceLevel);
        }

        @Override
        public void onNotifyEndSpeech() {
            log("onNotifyEndSpeech");
        }

        @Override
        public void onNotifyCompleteRecognition() {
            log("onNotifyCompleteRecognition");
        }

        @Override
        public void
                onNotifyJudgingBandSpeechResult(VoiceInteractionSamplingAnalyzeResult result) {
            log("onNotifyJudgingBandSpeechResult:" + result);
        }

        @Override
        public void onNotifyDisplayText(final String recognizedSpeech) {
            log("onNotifyDisplayText:" + recognizedSpeech);
        }

        @Override
        public void onNotifyStartVoiceInteractionSequenceResult(boolean result,
                VoiceInteractionFailureReason reason, VoiceInteractionModeType modeType) {
            log("SequenceResult: " + result + ",mode type: " + modeType);
        }

        @Override
        public void onNotifyScenario(VoiceInteractionPhase phase,
                VoiceInteractionState state, String[] parameters) {
            log("onNotifyScenario: Phase: " + phase +
                    ", State: " + state);
            // Writes the outer phase directly and then again through setPhase with the same value,
            // so both steps leave the same result.
            VoiceInteractionManager.this.phase = phase;
            setPhase(VoiceInteractionManager.this.phase);
            if ((parameters != null) && (parameters.length > 0)) {
                // For a String array this test is false only when the first element is null.
                if (parameters[0] instanceof String) {
                    log("String: " + parameters[0].toString());
                }

            }
            // On SCENARIO_END audio focus is released. onPcmData checks the same phase, so further
            // PCM is dropped from then on.
            switch (VoiceInteractionManager.this.phase) {
                case SCENARIO_END:
                    abandonAudioFocus();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNotifyEnableVoiceInput() {
            log("onNotifyEnableVoiceInput");
        }

        @Override
        public void onNotifyDisableVoiceInput() {
            log("onNotifyDisableVoiceInput");
        }

        @Override
        public void onSelectPoint(int index) {
            log("onSelectPoint: " + index);
        }

        @Override
        public void onNotifyError(VoiceInteractionErrorReason error) {
            log("VoiceInteractionErrorReason:" + error);
        }

        @Override
        public void onTelephone(String phoneNumber, String phoneNumberTypeCode) {
            log("onTelephone:" + phoneNumber + "," + phoneNumberTypeCode);
        }

        @Override
        public void onNotifyReceiveLauncherStartupReq() {
            log("onNotifyReceiveLauncherStartupReq");
        }

        @Override
        public List<DppPOIDataPointModelForVoiceInteraction>
                onNotifyRequestHistoryDataList() {
            log("onNotifyRequestHistoryDataList");
            // Returns null, not an empty list.
            return null;
        }

        @Override
        public List<DppPOIDataPointModelForVoiceInteraction>
                onNotifyRequestRegistrationPointDataList() {
            log("onNotifyRequestRegistrationPointDataList");
            // Returns null, not an empty list.
            return null;
        }

        @Override
        public void
                onNotifyDestinationInfo(List<DppPOIDataPointModelForVoiceInteraction> destinations) {
            log("onNotifyDestinationInfo: " + destinations);
            // Destinations reported by the voice session are added to the point history. A null
            // list is passed on without a check.
            PointDatabase.getInstance(application).addHistories(destinations);
        }

        @Override
        public void onCreatePcmRes(String text) {
            AppLog.infoTagged(TAG, "onCreatePcmRes = " + text);
            log("onCreatePcmRes:" + text);
            // Text to speak goes to the synthesis client. Its PCM output returns through
            // synthesisCallback.onPcmData and is fed to the interaction client while a scenario
            // runs.
            getSynthesizer().speak(text);
        }

        @Override
        public void onNotifySearchResult(
                List<DppDetailPointModelForVoiceInteraction> searchResult) {
            AppLog.infoTagged(TAG, "onNotifySearchResult");
        }

        @Override
        public void onNotifyDisplayNaviLog(String displayNaviLog) {
            log("onNotifyDisplayNaviLog:" + displayNaviLog);
        }

        // Log
        private void log(String msg) {
            // Each event is logged with a fixed prefix, so all callback logs can be filtered
            // together.
            AppLog.debugMessage("IDppVoiceInteractionManagerListener: " + msg);
        }
    }
}
