/*
 * Stand-in for the service app's BtService (package com.zennolor.asc.cse.lch.dppservice) and for
 * the car behind it. It keeps what the app hands it (listeners, app info, activity state,
 * settings, blobs); a run or a test makes the car's events happen through its public methods.
 */
package com.zennolor.asc.cse.lch.dppservice;

import android.os.Parcel;
import android.os.RemoteException;

import com.zennolor.asc.cse.lch.welleza.IDppConnectionListener;
import com.zennolor.asc.cse.lch.welleza.IDppFileReceiveListener;
import com.zennolor.asc.cse.lch.welleza.IDppFileSendListener;
import com.zennolor.asc.cse.lch.welleza.IDppService;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionErrorCode;
import com.zennolor.asc.cse.lch.welleza.data.ConnectionState;
import com.zennolor.asc.cse.lch.welleza.data.DisableTouchAreaCause;
import com.zennolor.asc.cse.lch.welleza.data.DppCustomCmdWrapper;
import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;
import com.zennolor.asc.cse.lch.welleza.data.FunctionVersion;
import com.zennolor.asc.cse.lch.welleza.data.KeyState;
import com.zennolor.asc.cse.lch.welleza.data.KeyType;
import com.zennolor.asc.cse.lch.welleza.data.NegotiationState;
import com.zennolor.asc.cse.lch.welleza.data.OutputState;
import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;
import com.zennolor.asc.cse.lch.welleza.dto.ClientServerMode;
import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;
import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;
import com.zennolor.asc.cse.lch.welleza.dto.NaviVersion;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.protocol.DppCommand;

public class BtServiceStandIn extends IDppService.Stub {

	/** registered connection listeners by sequence number */
	public final Map<Integer, IDppConnectionListener> listeners = new LinkedHashMap<>();
	/** blobs the app wrote with prepareBlob/putBlob, by handle */
	public final Map<Integer, ByteArrayOutputStream> blobs = new HashMap<>();
	public final List<FunctionVersion> compatibilityVersions = new ArrayList<>();
	public DppAppInfo appInfo;
	public String activityState;
	public boolean blockLauncherStartup;
	public ClientServerMode clientServerMode = ClientServerMode.NOT_SELECTED;
	public boolean backgroundConnection;
	public boolean compatibilityVersionErrorOccurred;
	public boolean usingNaviForVoiceInteraction;
	public boolean voiceSynthesisInitError;
	public boolean drivePassAvailable = true;
	public boolean driveTalkerAvailable;
	public boolean shouldStartConnection;
	public boolean voiceInteractionSpeedUpping;
	public NaviVersion naviVersion;
	public DisableTouchAreaCause touchDisableArea;
	public int interruptedSequence = -1;
	/** custom commands the app sent to the car (sendCustomCommand) */
	public final List<DppCommand> sentCommands = new ArrayList<>();
	/** the album the car received, once requestSendAlbumDataSequence ran */
	public byte[] album;

	private int nextSequence = 1;
	private int nextBlob = 1;
	private IDppFileReceiveListener tocListener;
	private IDppFileSendListener albumListener;

	// ---- what the app calls ----

	@Override public int registerBtConnectionListener(IDppConnectionListener listener) {
		listeners.put(nextSequence, listener);
		return nextSequence++;
	}
	@Override public void unregisterBtConnectionListener(int seq) { listeners.remove(seq); }
	@Override public void updateAppInfo(DppAppInfo info) { appInfo = info; }
	@Override public void setBlockLauncherStartup(boolean isBlock) { blockLauncherStartup = isBlock; }
	@Override public void notifyActivityState(String activityClassName) { activityState = activityClassName; }
	@Override public ClientServerMode getClientServerMode() { return clientServerMode; }
	@Override public void setClientServerMode(ClientServerMode mode) { clientServerMode = mode; }
	@Override public boolean getEnableBackgroundConnection() { return backgroundConnection; }
	@Override public void setEnableBackgroundConnection(boolean enable) { backgroundConnection = enable; }
	@Override public List<FunctionVersion> getJudgedCompatibilityVersionList() { return compatibilityVersions; }
	@Override public NaviVersion getNaviVersion() { return naviVersion; }
	@Override public boolean isCompatibilityVersionErrorOccured() { return compatibilityVersionErrorOccurred; }
	@Override public void setIsCompatiblityVersionErrorOccurred(boolean isOccured) { compatibilityVersionErrorOccurred = isOccured; }
	@Override public boolean isDrivePassAvailable() { return drivePassAvailable; }
	@Override public boolean isDriveTalkerAvailable() { return driveTalkerAvailable; }
	@Override public boolean isShouldStartConnection() { return shouldStartConnection; }
	@Override public boolean isUsingNaviForVoiceInteraction() { return usingNaviForVoiceInteraction; }
	@Override public void setUsingNaviForVoiceInteraction(boolean isUse) { usingNaviForVoiceInteraction = isUse; }
	@Override public boolean isVoiceInteractionSpeedUpping() { return voiceInteractionSpeedUpping; }
	@Override public void errorInitVoiceSynthesis() { voiceSynthesisInitError = true; }
	@Override public void requestInterruptSequence(int sequenceNo) { interruptedSequence = sequenceNo; }
	@Override public void restartConnectionThread() { }
	@Override public void stopConnectionThread(boolean isForce) { }
	@Override public void stopServiceAll() { }
	@Override public void switchConnectionSequencePattern() { }
	@Override public void sendTouchDisableArea(DisableTouchAreaCause cause) { touchDisableArea = cause; }
	@Override public void sendCustomCommand(DppCustomCmdWrapper command) { sentCommands.add(command.getCommand()); }

	@Override public int requestReceiveTocDataSequence(IDppFileReceiveListener listener) {
		tocListener = listener;
		return nextSequence++;
	}

	@Override public int prepareBlob() {
		blobs.put(nextBlob, new ByteArrayOutputStream());
		return nextBlob++;
	}

	@Override public boolean putBlob(int blobHandle, byte[] data) {
		ByteArrayOutputStream blob = blobs.get(blobHandle);
		if (blob == null) {
			return false;
		}
		blob.write(data, 0, data.length);
		return true;
	}

	@Override public int requestSendAlbumDataSequence(IDppFileSendListener listener, int blobHandle) {
		albumListener = listener;
		album = blobs.remove(blobHandle).toByteArray();
		return nextSequence++;
	}

	// ---- what the car does ----

	public void connectionState(ConnectionState state, ConnectionErrorCode errorCode) throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onConnectionStateChanged(state, errorCode);
	}

	public void negotiation(NegotiationState state, int progress, DppNaviInfo naviInfo) throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onNegotiationStateChanged(state, progress, naviInfo);
	}

	public void outputControl(OutputState power, OutputState draw, OutputState bgm) throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveOutputControl(power, draw, bgm);
	}

	public void drivingStatus(DrivingStatus status) throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveDrivingStatus(status);
	}

	public void keyEvent(KeyType type, KeyState state) throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveKeyEvent(type, state);
	}

	public void touchEvent(DppTouchEvent event) throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveTouchEvent(event);
	}

	public void launcherStartupReq() throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveLauncherStartupReq();
	}

	public void deleteInformationReq() throws RemoteException {
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveDeleteInformationReq();
	}

	/** The car sends a custom command; it travels wrapped in a parcel as over the binder. */
	public void customCommand(DppCommand command) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		byte[] bytes = command.toBytes();
		parcel.writeByte(command.getType().getCode());
		parcel.writeInt(bytes.length);
		parcel.writeByteArray(bytes);
		parcel.setDataPosition(0);
		DppCustomCmdWrapper wrapper = DppCustomCmdWrapper.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		for (IDppConnectionListener l : new ArrayList<>(listeners.values())) l.onReceiveCustomCommand(wrapper);
	}

	/** The car sends its TOC for the pending requestReceiveTocDataSequence, chunkSize bytes at a time. */
	public void sendToc(byte[] toc, int chunkSize) throws RemoteException {
		int handle = tocListener.prepareBlob();
		for (int off = 0; off < toc.length; off += chunkSize) {
			int end = Math.min(toc.length, off + chunkSize);
			tocListener.putBlog(handle, Arrays.copyOfRange(toc, off, end));
			tocListener.onProgressUpdate(end, toc.length);
		}
		tocListener.onFinish(handle);
	}

	/** The car cancels the pending requestReceiveTocDataSequence. */
	public void cancelToc() throws RemoteException {
		tocListener.onFailed(TransferErrorCode.CANCELED_FROM_REMOTE, 0);
	}

	/** The car has taken the album of the pending requestSendAlbumDataSequence. */
	public void finishAlbum() throws RemoteException {
		albumListener.onProgressUpdate(album.length, album.length);
		albumListener.onFinish();
	}
}
