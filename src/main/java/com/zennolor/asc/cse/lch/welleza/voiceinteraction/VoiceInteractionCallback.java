package com.zennolor.asc.cse.lch.welleza.voiceinteraction;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeResult;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;

import java.util.List;

/**
 * コールバックインターフェースクラス。
 * The callback class of Voice Interaction
 */
public interface VoiceInteractionCallback {
	/**
	 * 表示文字列を受領した場合に呼び出される
	 * @param text 表示文字列  The display string
	 */
	void onNotifyDisplayText(String text);
	
	/**
	 * 音声対話開始応答を受領した場合に呼び出される
	 * @param success 成功：true、失敗：false
	 * @param failureReason 起動失敗理由(失敗した場合のみ)
	 * @param modeType 動作モード種別
	 */
	void onNotifyStartVoiceInteractionSequenceResult(boolean success, VoiceInteractionFailureReason failureReason, VoiceInteractionModeType modeType);
	
	/**
	 * 音声対話中のバンド音解析の結果を受領した場合に呼び出される
	 * @param result バンド音解析結果
	 */
	void onNotifyJudgingBandSpeechResult(VoiceInteractionSamplingAnalyzeResult result);
	
	/**
	 * 音声対話のフェーズとステートを受領した場合に呼び出される
	 * @param phase シナリオフェーズ
	 * @param state シナリオの状態
	 * @param parameters シナリオ毎のパラメータ文字列
	 */
	void onNotifyScenario(VoiceInteractionPhase phase, VoiceInteractionState state, String[] parameters);
	
	/**
	 * 音声対話で音量レベルの通知の情報を受け取った場合に呼び出される
	 * @param voiceLevel 音声レベル
	 */
	void onNotifyVoiceLevel(int voiceLevel);
	
	/**
	 * 音声対話でエラーが発生した場合に呼び出される
	 * @param errorReason エラー理由
	 */
	void onNotifyError(VoiceInteractionErrorReason errorReason);

	/**
	 * 音声対話でポイントを選択した場合に呼び出される
	 * @param index POIリストのインデックス  The position of the point list.
	 */
	void onSelectPoint(int index);

	/**
	 * 音声対話で発呼要求となったの場合に呼び出される
	 * @param phoneNumber 発呼電話番号
	 * @param phoneNumberTypeCode 発呼電話番号種別コード
	 */
	void onTelephone(String phoneNumber, String phoneNumberTypeCode);

	/**
	 * 音声対話の応答音声再生要求を受け取った場合に呼び出される。
	 * When a request of playing voice interaction response is received.
	 */
	void onNotifyStartSpeech();

	/**
	 * 音声対話の応答音声再生完了を受け取った場合に呼び出される。
	 * When receiving a report of completing a voice interaction response is received.
	 */
	void onNotifyEndSpeech();
	
	/**
	 * 音声対話の音声入力可要求を受け取った場合に呼び出される。
	 * When receiving a request asking for enabling voice input is received.
	 */
	void onNotifyEnableVoiceInput();
	
	/**
	 * 音声対話の音声入力不可要求を受け取った場合に呼び出される。
	 * When receiving a request of disabling voice input is received.
	 */
	void onNotifyDisableVoiceInput();

    /**
     * 音声対話の音声入力が始まった場合に呼び出される。
     * When speech recognition is started.
     */
    void onNotifyDetectSpeech();
	
	/**
	 * 音声対話の音声入力が完了した場合に呼び出される。
	 * When speech recognition is finished.
	 */
	void onNotifyCompleteRecognition();
	
	/**
	 * 音声対話のナビログ表示要求を受け取った場合に呼び出される。
	 * When a request of displaying navigation log is received.
	 * @param navilog 表示する文字列.displayed string
	 */
	void onNotifyDisplayNaviLog(String navilog);
	
	/**
	 * 音声対話の経由地・目的地登録要求を受け取った場合に呼び出される。
	 * When a request of registering waypoints or destinations is received.
	 * @param destinations 登録要求先の一覧.
	 */
	void onNotifyDestinationInfo(List<DppPOIDataPointModelForVoiceInteraction> destinations);
	
	/**
	 * 音声対話から履歴データの取得要求されたときに呼び出される。
	 * When requesting the list of History data is received.
	 * @return 履歴地点情報
	 */
	List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestHistoryDataList();
	
	/**
	 * 音声対話から登録地点データの取得要求されたときに呼び出される。
	 * When requesting the list of registered points data is received.
	 * @return 登録地点情報
	 */
	List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestRegistrationPointDataList();
	
	/**
	 * 音声対話から検索結果表示要求された場合に呼び出される。
	 * When a request of displaying the search result is received.
	 * @param searchResult 検索結果
	 */
	void onNotifySearchResult(List<DppDetailPointModelForVoiceInteraction> searchResult);

	/**
	 * 音声対話から音声起動要求を受領した場合に呼び出される
	 */
	void onNotifyReceiveLauncherStartupReq();

    /**
     * Called with the text the service sends in the listener's onNotifyRecognitionText
     * transaction (code 0), relayed by DppVoiceInteractionClient: the text to be made into PCM by
     * voice synthesis, whose PCM goes back to the service through sendPcmData.
     */
    void onCreatePcmRes(String text);
}
