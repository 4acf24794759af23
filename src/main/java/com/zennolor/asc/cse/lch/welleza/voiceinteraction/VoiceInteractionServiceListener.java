/*
 * Receiving side of the callbacks the voice interaction service sends. A Stub subclass is handed
 * to VoiceInteractionService.registerListener as a binder, and each incoming transaction is
 * decoded in onTransact by its code. Its arguments are read in the order the sender wrote them,
 * passed to the matching abstract method, and answered with a no-exception header. Two requests,
 * for history and for registered points, return data: the handler's list is written into the reply
 * after that header. ListParcelHelper supplies the presence-flagged reads and the list encoding
 * those replies use.
 */
package com.zennolor.asc.cse.lch.welleza.voiceinteraction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeResult;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;

import java.util.List;

public interface VoiceInteractionServiceListener extends IInterface {
	
	/**
	 * Uses the same list layout as Parcel.writeTypedList, so the service can decode the reply with
	 * createTypedArrayList.
	 */
	class ListParcelHelper {
        static private <T extends Parcelable> void writeParcelableList(Parcel out, List<T> lst, int flag) {
            // A null list is written as count -1, which lets the reader tell null apart from an
            // empty list, written as count 0.
            if (lst == null) {
            	out.writeInt(-1);
            } else {
                final int size = lst.size();
            	out.writeInt(size);
	            for (int i = 0; i < size; i++) {
	                final T item = lst.get(i);
	                // Each item gets its own flag, so a list of two whose second item is null is
	                // written as 2, 1, first body, 0.
	                writeParcelableItem(out, item, flag);
	            }
            }
        }

        static private <T extends Parcelable> void writeParcelableItem(Parcel out, T item1, int flag) {
            if (item1 == null) {
            	out.writeInt(0);
            } else {
            	out.writeInt(1);
            	item1.writeToParcel(out, flag);
            }
        }

        static private <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
        	// Any nonzero flag means a body follows; on 0 the reader returns null and reads
        	// nothing more.
        	final boolean exists = (in.readInt() != 0) ? true: false;
        	if (exists) {
	            return creator.createFromParcel(in);
        	} else {
				return null;
        	}
        }
	}

	/**
	 * 認識結果文字列通知
	 * @param text 文字列
	 */
	public void onNotifyRecognitionText(String text);

	/**
	 * 表示文字列通知
	 * @param text 表示文字列
	 */
	public void onNotifyDisplayText(String text);

	/**
	 * 音声対話シーケンス開始結果応答
	 * @param success 成功：true、失敗：false
	 * @param failureReason 起動失敗要因(失敗の場合)
	 * @param modeType 動作モード種別
	 */
	public void onNotifyStartVoiceInteractionSequenceResult(boolean success,
			VoiceInteractionFailureReason failureReason,
			VoiceInteractionModeType modeType);

	/**
	 * 音声解析結果通知
	 * @param result バンド音解析結果通知
	 */
	public void onNotifyJudgingBandSpeechResult(
			VoiceInteractionSamplingAnalyzeResult result);

	/**
	 * シナリオ状態通知。
	 * 
	 * @param phase シナリオフェーズ
	 * @param state シナリオの状態
	 * @param parameters シナリオ毎のパラメーター。
	 */
	public void onNotifyScenario(VoiceInteractionPhase phase,
			VoiceInteractionState state, String[] parameters);

	/**
	 * 音声レベル通知。
	 * @param voiceLevel 音声レベル
	 */
	public void onNotifyVoiceLevel(int voiceLevel);

	/**
	 * エラー通知
	 * @param errorReason エラー理由
	 */
	public void onNotifyError(VoiceInteractionErrorReason errorReason);

	/**
	 * 地点選択
	 * @param position 選択された地点のインデックス
	 */
	public void onSelectPoint(int position);

	/**
	 * 電話発呼。
	 * @param phoneNumber 電話番号
	 * @param phoneNumberTypeCode 電話番号区分コード
	 */
	public void onTelephone(String phoneNumber, String phoneNumberTypeCode);

	/**
	 * 音声対話の応答音声再生要求を受け取った場合に呼び出される。
	 */
	public void onNotifyStartSpeech();

	/**
	 * 音声対話の応答音声再生完了を受け取った場合に呼び出される。
	 */
	public void onNotifyEndSpeech();

	/**
	 * 音声対話の音声入力可要求を受け取った場合に呼び出される。
	 */
	public void onNotifyEnableVoiceInput();

	/**
	 * 音声対話の音声入力不可要求を受け取った場合に呼び出される。
	 */
	public void onNotifyDisableVoiceInput();

	/**
	 * 音声対話の音声入力が始まった場合に呼び出される。
	 */
	public void onNotifyDetectSpeech();

	/**
	 * 音声対話の音声入力が完了した場合に呼び出される。
	 */
	public void onNotifyCompleteRecognition();

	/**
	 * 音声対話のナビログ表示要求を受け取った場合に呼び出される。
	 * @param navilog 表示する文字列.displayed string
	 */
	public void onNotifyDisplayNaviLog(String navilog);

	/**
	 * 音声対話の経由地・目的地登録要求を受け取った場合に呼び出される。
	 * @param destinations 登録要求先の一覧.
	 */
	public void onNotifyDestinationInfo(
			List<DppPOIDataPointModelForVoiceInteraction> destinations);

	/**
	 * 音声対話から履歴データの取得要求されたときに呼び出される。
	 * @return 履歴地点情報
	 */
	public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestHistoryDataList();

	/**
	 * 音声対話から登録地点データの取得要求されたときに呼び出される。
	 * @return 登録地点情報
	 */
	public List<DppPOIDataPointModelForVoiceInteraction> onNotifyRequestRegistrationPointDataList();

	/**
	 * 音声対話から検索結果表示要求された場合に呼び出される。
	 * @param searchResult 検索結果
	 */
	public void onNotifySearchResult(
			List<DppDetailPointModelForVoiceInteraction> searchResult);

	/**
	 * 音声対話から音声起動要求を受領した場合に呼び出される
	 */
	public void onNotifyReceiveLauncherStartupReq();

	public abstract static class Stub extends Binder implements
			VoiceInteractionServiceListener {
		public Stub() {
			// Registering under this descriptor lets a same-process lookup return this object, and
			// it is the name INTERFACE_TRANSACTION reports.
			this.attachInterface(this, "com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionServiceListener");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Rejects a parcel whose token names another descriptor; system codes outside the call
			// range carry no token.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				data.enforceInterface("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionServiceListener");
			}
			// Cases without braces share one scope, so each local declared in them needs a name of
			// its own.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionServiceListener");
				return true;
			case TRANSACTION_onNotifyRecognitionText:
				// Code 0 carries one string, which may be null.
				String text = data.readString();
				this.onNotifyRecognitionText(text);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyDisplayText:
				String displayText = data.readString();
				this.onNotifyDisplayText(displayText);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyStartVoiceInteractionSequenceResult:
				// The boolean travels as an int, with nonzero meaning true. It is followed by two
				// flag-prefixed values, so failureReason is null when the sender writes flag 0.
				boolean success = (0 != data.readInt());
				VoiceInteractionFailureReason failureReason = ListParcelHelper.readParcelable(data, VoiceInteractionFailureReason.CREATOR);
				VoiceInteractionModeType modeType = ListParcelHelper.readParcelable(data, VoiceInteractionModeType.CREATOR);
				this.onNotifyStartVoiceInteractionSequenceResult(success, failureReason, modeType);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyJudgingBandSpeechResult:
				VoiceInteractionSamplingAnalyzeResult analyzeResult = ListParcelHelper.readParcelable(data, VoiceInteractionSamplingAnalyzeResult.CREATOR);
				this.onNotifyJudgingBandSpeechResult(analyzeResult);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyScenario:
				VoiceInteractionPhase phase = ListParcelHelper.readParcelable(data, VoiceInteractionPhase.CREATOR);
				VoiceInteractionState state = ListParcelHelper.readParcelable(data, VoiceInteractionState.CREATOR);
				// The parameter array comes after phase and state; createStringArray gives null
				// when the sender wrote length -1.
				String[] parameters = data.createStringArray();
				this.onNotifyScenario(phase, state, parameters);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyVoiceLevel:
				int voiceLevel = data.readInt();
				this.onNotifyVoiceLevel(voiceLevel);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyError:
				VoiceInteractionErrorReason errorReason = ListParcelHelper.readParcelable(data, VoiceInteractionErrorReason.CREATOR);
				this.onNotifyError(errorReason);
				reply.writeNoException();
				return true;
			case TRANSACTION_onSelectPoint:
				int position = data.readInt();
				this.onSelectPoint(position);
				reply.writeNoException();
				return true;
			case TRANSACTION_onTelephone:
				String phoneNumber = data.readString();
				String phoneNumberTypeCode = data.readString();
				this.onTelephone(phoneNumber, phoneNumberTypeCode);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyStartSpeech:
				this.onNotifyStartSpeech();
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyEndSpeech:
				this.onNotifyEndSpeech();
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyEnableVoiceInput:
				this.onNotifyEnableVoiceInput();
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyDisableVoiceInput:
				this.onNotifyDisableVoiceInput();
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyDetectSpeech:
				this.onNotifyDetectSpeech();
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyCompleteRecognition:
				this.onNotifyCompleteRecognition();
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyDisplayNaviLog:
				String naviLog = data.readString();
				this.onNotifyDisplayNaviLog(naviLog);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyDestinationInfo:
				// createTypedArrayList reads a count and then flag-prefixed items: count -1 gives
				// a null list, and a 0 flag gives a null entry.
				List<DppPOIDataPointModelForVoiceInteraction> destinations = data.createTypedArrayList(DppPOIDataPointModelForVoiceInteraction.CREATOR);
				this.onNotifyDestinationInfo(destinations);
				reply.writeNoException();
				return true;
			// The braces give this case its own scope for its local.
			case TRANSACTION_onNotifyRequestHistoryDataList: {
				List<DppPOIDataPointModelForVoiceInteraction> historyList = this.onNotifyRequestHistoryDataList();
				// The header goes before the list because the caller calls readException before
				// reading the result.
				reply.writeNoException();
				// PARCELABLE_WRITE_RETURN_VALUE tells each item's writeToParcel that it is being
				// written as a return value.
				ListParcelHelper.writeParcelableList(reply, historyList, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			case TRANSACTION_onNotifyRequestRegistrationPointDataList: {
				List<DppPOIDataPointModelForVoiceInteraction> registrationPointList = this.onNotifyRequestRegistrationPointDataList();
				reply.writeNoException();
				ListParcelHelper.writeParcelableList(reply, registrationPointList, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			case TRANSACTION_onNotifySearchResult:
				List<DppDetailPointModelForVoiceInteraction> searchResult = data.createTypedArrayList(DppDetailPointModelForVoiceInteraction.CREATOR);
				this.onNotifySearchResult(searchResult);
				reply.writeNoException();
				return true;
			case TRANSACTION_onNotifyReceiveLauncherStartupReq:
				this.onNotifyReceiveLauncherStartupReq();
				reply.writeNoException();
				return true;
			}
			// Codes not handled above go to the Binder base class.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes are FIRST_CALL_TRANSACTION (1) plus 0 to 20, so onNotifyRecognitionText is 1 and
		 * onNotifyReceiveLauncherStartupReq is 21. The service must send these same numbers, so
		 * renumbering any of them breaks the match with the sender.
		 */
		static final int TRANSACTION_onNotifyRecognitionText = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onNotifyDisplayText = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_onNotifyStartVoiceInteractionSequenceResult = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_onNotifyJudgingBandSpeechResult = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_onNotifyScenario = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_onNotifyVoiceLevel = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_onNotifyError = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_onSelectPoint = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_onTelephone = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_onNotifyStartSpeech = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_onNotifyEndSpeech = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_onNotifyEnableVoiceInput = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_onNotifyDisableVoiceInput = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_onNotifyDetectSpeech = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_onNotifyCompleteRecognition = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_onNotifyDisplayNaviLog = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_onNotifyDestinationInfo = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_onNotifyRequestHistoryDataList = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_onNotifyRequestRegistrationPointDataList = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_onNotifySearchResult = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_onNotifyReceiveLauncherStartupReq = (IBinder.FIRST_CALL_TRANSACTION + 20);
	}
}
