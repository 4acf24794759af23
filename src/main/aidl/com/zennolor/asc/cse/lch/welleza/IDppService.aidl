package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.IDppConnectionListener;
import com.zennolor.asc.cse.lch.welleza.IDppFileReceiveListener;
import com.zennolor.asc.cse.lch.welleza.IDppFileSendListener;
import com.zennolor.asc.cse.lch.welleza.data.DisableTouchAreaCause;
import com.zennolor.asc.cse.lch.welleza.data.DppCustomCmdWrapper;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.dto.ClientServerMode;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.NaviVersion;

/**
 * サービスアプリ（BtService）のインタフェース
 */
interface IDppService {
	int registerBtConnectionListener(IDppConnectionListener listener);
	void unregisterBtConnectionListener(int seq);
	void updateAppInfo(in DppAppInfo appInfo);
	void setBlockLauncherStartup(boolean isBlock);
	void notifyActivityState(String activityClassName);
	ClientServerMode getClientServerMode();
	void setClientServerMode(in ClientServerMode mode);
	boolean getEnableBackgroundConnection();
	void setEnableBackgroundConnection(boolean enable);
	List<FunctionVersion> getJudgedCompatibilityVersionList();
	NaviVersion getNaviVersion();
	boolean isCompatibilityVersionErrorOccured();
	void setIsCompatiblityVersionErrorOccurred(boolean isOccured);
	boolean isDrivePassAvailable();
	boolean isDriveTalkerAvailable();
	boolean isShouldStartConnection();
	boolean isUsingNaviForVoiceInteraction();
	void setUsingNaviForVoiceInteraction(boolean isUse);
	boolean isVoiceInteractionSpeedUpping();
	void errorInitVoiceSynthesis();
	void requestInterruptSequence(int sequenceNo);
	int requestReceiveTocDataSequence(IDppFileReceiveListener listener);
	int prepareBlob();
	boolean putBlob(int blobHandle, in byte[] data);
	int requestSendAlbumDataSequence(IDppFileSendListener listener, int blobHandle);
	void restartConnectionThread();
	void stopConnectionThread(boolean isForce);
	void stopServiceAll();
	void switchConnectionSequencePattern();
	void sendTouchDisableArea(in DisableTouchAreaCause cause);
	void sendCustomCommand(in DppCustomCmdWrapper command);
}
