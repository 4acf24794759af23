package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DppCustomCmdWrapper;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;

/**
 * サービスから接続相手のイベントを受け取るリスナー
 */
interface IDppConnectionListener {
	void onConnectionStateChanged(in ConnectionState connectionState, in ConnectionErrorCode connectionErrorCode);
	void onNegotiationStateChanged(in NegotiationState negotiationState, int progress, in DppNaviInfo dppNaviInfo);
	void onReceiveCustomCommand(in DppCustomCmdWrapper customCmd);
	void onReceiveDeleteInformationReq();
	void onReceiveDrivingStatus(in DrivingStatus drivingStatus);
	void onReceiveLauncherStartupReq();
	void onReceiveKeyEvent(in KeyType keyType, in KeyState keyState);
	void onReceiveOutputControl(in OutputState powerState, in OutputState outputDrawState, in OutputState outputBGMState);
	void onReceiveTouchEvent(in DppTouchEvent touchEvent);
}
