/*
 * One callback per kind of event from the connected car: connection and negotiation changes,
 * custom commands, key, touch and driving updates, output control, and launcher-start and
 * delete-information requests.
 */
package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;

import app.protocol.DppCommand;

/**
 * DppManager が UIスレッドで通知する接続相手のイベントを受け取るリスナー
 */
public interface IDppManagerListener {
	void onConnectionStateChanged(ConnectionState state, ConnectionErrorCode errCode);

	/**
	 * errCode is a raw number; the launcher screens treat 4 as negotiation failure.
	 */
	void onNegotiationStateChanged(NegotiationState state, int errCode, DppNaviInfo naviInfo);

	void onReceiveCustomCommand(DppCommand dppCommand);

	void onReceiveDeleteInformationReq();

	void onReceiveDrivingStatus(DrivingStatus state);

	void onReceiveKeyEvent(KeyType type, KeyState state);

	void onReceiveLauncherStartupReq();

	/**
	 * Video, touch and audio each carry their own state; the screens shown here act only on video
	 * OUTPUT.
	 */
	void onReceiveOutputControl(OutputState videoState, OutputState touchState, OutputState audioState);

	void onReceiveTouchEvent(DppTouchEvent touchEvent);
}
