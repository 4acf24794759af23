/*
 * Stand-in for the service app's VoiceSynthesisService (package com.zennolor.asc.cse.lch.dppservice,
 * class voicesynthesis.VoiceSynthesisService): text to PCM, reached through the hand-written binder
 * welleza.voicesynthesis.IVoiceSynthesisService. It keeps the listener the app registers and the
 * texts it is asked to speak; a run or a test makes its callbacks happen (DB copy done, PCM) through
 * its public methods, each sent as the listener's transaction.
 */
package com.zennolor.asc.cse.lch.dppservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import welleza.voicesynthesis.IVoiceSynthesisListener;
import welleza.voicesynthesis.IVoiceSynthesisService;

public class VoiceSynthesisServiceStandIn extends IVoiceSynthesisService.VoiceSynthesisServiceStub {

	private static final String LISTENER = "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisServiceListener";

	public IVoiceSynthesisListener listener;
	/** texts the app asked to be spoken, in order */
	public final List<String> texts = new ArrayList<>();
	public int sampleRate;
	public int cancels;
	public boolean speaking;

	public VoiceSynthesisServiceStandIn() {
		attachInterface(this, "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	// ---- what the app calls ----

	@Override public void registerListener(IVoiceSynthesisListener l) { listener = l; }
	@Override public void synthesize(String str, int rate) { texts.add(str); sampleRate = rate; }
	@Override public void release() { listener = null; }
	@Override public void cancel() { cancels++; }
	@Override public boolean isSpeaking() { return speaking; }

	// ---- what the service does ----

	/** transaction 2: the synthesis DB copy (its initialisation) ended */
	public void copyDbComplete(boolean success) throws RemoteException {
		Parcel data = begin();
		data.writeInt(success ? 1 : 0);
		send(2, data);
	}

	/** transaction 1: PCM of the last text */
	public void pcm(byte[] pcm) throws RemoteException {
		Parcel data = begin();
		data.writeByteArray(pcm);
		send(1, data);
	}

	private static Parcel begin() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(LISTENER);
		return data;
	}

	private void send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			listener.asBinder().transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
