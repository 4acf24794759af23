/*
 * Stand-in for the service app's VoiceInteractionService (package com.zennolor.asc.cse.lch.dppservice,
 * class voiceinteraction.VoiceInteractionService): voice recognition and the talk with the agent,
 * reached through the hand-written binder welleza.voiceinteraction.VoiceInteractionService.
 * It keeps the listener the app registers and what the app sends it (calls in order, termination
 * factors, sampling value, the point sent for the car's navigation, PCM blobs); a run or a test
 * makes the service's callbacks happen through its public methods, each sent as the listener's
 * transaction.
 */
package com.zennolor.asc.cse.lch.dppservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppDetailPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.PointModelType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionErrorReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionFailureReason;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionModeType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionPhase;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionState;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.PointModelListener;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.VoiceInteractionService;
import com.zennolor.asc.cse.lch.welleza.voiceinteraction.VoiceInteractionServiceListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceInteractionServiceStandIn extends VoiceInteractionService.Stub {

	private static final String LISTENER = "com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionServiceListener";
	private static final String POINT_LISTENER = "com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener";

	/** the listener the app registered, null after unregisterListener */
	public VoiceInteractionServiceListener listener;
	/** names of the app's calls, in order (stopInteraction, skip, requestTermination, ...) */
	public final List<String> calls = new ArrayList<>();
	public final List<VoiceInteractionTerminationFactor> terminations = new ArrayList<>();
	public VoiceInteractionSamplingAnalyzeValue samplingValue = VoiceInteractionSamplingAnalyzeValue.SA_16KHZ;
	public boolean interactionActive;
	/** the last point the app asked to be sent to the car's navigation */
	public DppPOIDataPointModelForVoiceInteraction point;
	public PointModelType pointType;
	public PointModelListener pointListener;
	/** PCM the app sent, one entry per finished blob */
	public final List<byte[]> pcm = new ArrayList<>();

	private final Map<Integer, ByteArrayOutputStream> blobs = new HashMap<>();
	private int nextBlob = 1;

	public VoiceInteractionServiceStandIn() {
		attachInterface(this, "com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	// ---- what the app calls ----

	@Override public void registerListener(VoiceInteractionServiceListener l) { calls.add("registerListener"); listener = l; }
	@Override public void unregisterListener() { calls.add("unregisterListener"); listener = null; }
	@Override public boolean isInteractionActive() { calls.add("isInteractionActive"); return interactionActive; }
	@Override public void stopInteraction() { calls.add("stopInteraction"); }
	@Override public void skip() { calls.add("skip"); }
	@Override public void requestTermination(VoiceInteractionTerminationFactor factor) { calls.add("requestTermination"); terminations.add(factor); }
	@Override public void sendSamplingValue(VoiceInteractionSamplingAnalyzeValue value) { calls.add("sendSamplingValue"); samplingValue = value; }
	@Override public VoiceInteractionSamplingAnalyzeValue getSamplingAnalyzeValue() { return samplingValue; }

	@Override
	public void requestPointModel(DppPOIDataPointModelForVoiceInteraction pointModel, PointModelType modelType, PointModelListener l) {
		calls.add("requestPointModel");
		point = pointModel;
		pointType = modelType;
		pointListener = l;
	}

	@Override
	public int prepareBlob() {
		blobs.put(nextBlob, new ByteArrayOutputStream());
		return nextBlob++;
	}

	@Override
	public boolean putBlob(int id, byte[] blob) {
		ByteArrayOutputStream out = blobs.get(id);
		if (out == null) {
			return false;
		}
		out.write(blob, 0, blob.length);
		return true;
	}

	@Override
	public void onFinish(int id) {
		pcm.add(blobs.remove(id).toByteArray());
	}

	// ---- what the service does (each is the listener's transaction; code n = FIRST_CALL_TRANSACTION + n) ----

	/** transaction 0: the text the service wants made into PCM by voice synthesis */
	public void recognitionText(String text) throws RemoteException {
		Parcel data = begin();
		data.writeString(text);
		send(0, data);
	}

	public void displayText(String text) throws RemoteException {
		Parcel data = begin();
		data.writeString(text);
		send(1, data);
	}

	public void startResult(boolean success, VoiceInteractionFailureReason reason, VoiceInteractionModeType mode) throws RemoteException {
		Parcel data = begin();
		data.writeInt(success ? 1 : 0);
		writeMarked(data, reason);
		writeMarked(data, mode);
		send(2, data);
	}

	public void scenario(VoiceInteractionPhase phase, VoiceInteractionState state, String... parameters) throws RemoteException {
		Parcel data = begin();
		writeMarked(data, phase);
		writeMarked(data, state);
		data.writeStringArray(parameters);
		send(4, data);
	}

	public void voiceLevel(int level) throws RemoteException {
		Parcel data = begin();
		data.writeInt(level);
		send(5, data);
	}

	public void error(VoiceInteractionErrorReason reason) throws RemoteException {
		Parcel data = begin();
		writeMarked(data, reason);
		send(6, data);
	}

	public void selectPoint(int position) throws RemoteException {
		Parcel data = begin();
		data.writeInt(position);
		send(7, data);
	}

	public void startSpeech() throws RemoteException { send(9, begin()); }
	public void endSpeech() throws RemoteException { send(10, begin()); }
	public void enableVoiceInput() throws RemoteException { send(11, begin()); }
	public void disableVoiceInput() throws RemoteException { send(12, begin()); }

	public void naviLog(String log) throws RemoteException {
		Parcel data = begin();
		data.writeString(log);
		send(15, data);
	}

	public void destinationInfo(List<DppPOIDataPointModelForVoiceInteraction> destinations) throws RemoteException {
		Parcel data = begin();
		data.writeTypedList(destinations);
		send(16, data);
	}

	public void searchResult(List<DppDetailPointModelForVoiceInteraction> result) throws RemoteException {
		Parcel data = begin();
		data.writeTypedList(result);
		send(19, data);
	}

	/** the car's navigation took (true) or refused (false) the point of the last requestPointModel */
	public void pointResult(boolean success) throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(POINT_LISTENER);
		pointListener.asBinder().transact(IBinder.FIRST_CALL_TRANSACTION + (success ? 0 : 1), data, null, IBinder.FLAG_ONEWAY);
		data.recycle();
	}

	private static Parcel begin() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(LISTENER);
		return data;
	}

	private static void writeMarked(Parcel data, android.os.Parcelable value) {
		if (value == null) {
			data.writeInt(0);
		} else {
			data.writeInt(1);
			value.writeToParcel(data, 0);
		}
	}

	private void send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			listener.asBinder().transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
