/*
 * Lets the service report the outcome of a point model request back to its caller. The caller
 * passes a Stub subclass to VoiceInteractionService.requestPointModel, and the service calls
 * onSuccess or onFailed on it through a Proxy. Both calls carry only the interface token and are
 * sent one-way, so no reply is written.
 */
package com.zennolor.asc.cse.lch.welleza.voiceinteraction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PointModelListener extends IInterface {

	public void onSuccess() throws RemoteException;

	public void onFailed() throws RemoteException;

	public static abstract class Stub extends Binder implements PointModelListener {
		/**
		 * FIRST_CALL_TRANSACTION is 1, so onSuccess travels as code 1 and onFailed as code 2;
		 * sender and receiver must use the same numbers.
		 */
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// Registering under the descriptor lets asInterface in the same process return this
			// object directly instead of a Proxy.
			this.attachInterface(this, "com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener");
		}

		public static PointModelListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener");
			// A same-process binder yields the object itself, so calls become plain method calls;
			// any other binder is wrapped in a Proxy.
			if (iin != null && iin instanceof PointModelListener) {
				return (PointModelListener) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
				// Rejects a parcel whose token, written by writeInterfaceToken, names another
				// descriptor; system codes outside the call range carry no token.
				data.enforceInterface("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener");
			}
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener");
					return true;
				case TRANSACTION_onSuccess:
					this.onSuccess();
					return true;
				case TRANSACTION_onFailed:
					this.onFailed();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements PointModelListener {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onSuccess() throws RemoteException {
				final Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener");
					// With FLAG_ONEWAY and a null reply, transact returns without waiting for
					// onSuccess to run, and an exception on the receiving side never reaches this
					// caller.
					this.remote.transact(TRANSACTION_onSuccess, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void onFailed() throws RemoteException {
				final Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionPointModelListener");
					this.remote.transact(TRANSACTION_onFailed, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
