/*
 * Client side of the voice interaction service's Binder interface. asInterface turns a binder into
 * either the same-process object or a Proxy, and each Proxy method writes the interface token and
 * its arguments into a Parcel, sends it synchronously under a fixed transaction code, rethrows any
 * exception the service reported, then reads the result. ParcelHelper gives Parcelable arguments
 * and results a presence flag so null can cross the boundary. Listeners go across as binders so
 * the service can call back later, and the blob calls are tied together by the int id that
 * prepareBlob returns.
 */
package com.zennolor.asc.cse.lch.welleza.voiceinteraction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.DppPOIDataPointModelForVoiceInteraction;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.PointModelType;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionSamplingAnalyzeValue;
import com.zennolor.asc.cse.lch.welleza.dto.voiceinteraction.VoiceInteractionTerminationFactor;

public interface VoiceInteractionService extends IInterface {
	
	/**
	 * Shared by the Proxy methods; the service must read each value with the same flag-then-body
	 * layout.
	 */
	class ParcelHelper {
		
        /**
         * Null becomes the single int 0; anything else becomes int 1 followed by writeToParcel, so
         * the reader can tell absent from present before reading a body.
         */
        static private <T extends Parcelable> void writeParcelable(Parcel out, T param, int flag) {
            if (param == null) {
            	out.writeInt(0);
            } else {
            	out.writeInt(1);
            	param.writeToParcel(out, flag);
            }
        }

        static private <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
        	// Any nonzero flag counts as present; on 0 no body is read, so the next field starts
        	// right after the flag.
        	final boolean exists = (in.readInt() != 0) ? true: false;
        	if (exists) {
	            return creator.createFromParcel(in);
        	} else {
				return null;
        	}
        }
	}

	/**
	 * 音声対話リスナーを登録する。
	 * @param listener リスナー
	 * @throws RemoteException 内部的なエラー
	 */
	public void registerListener(VoiceInteractionServiceListener listener)
			throws RemoteException;

	/**
	 * 音声対話リスナーの登録を解除する。
	 * @throws RemoteException 内部的なエラー
	 */
	public void unregisterListener() throws RemoteException;

	/**
	 * 音声対話を起動しているかどうかを確認する。
	 * @return 起動状態：true、停止状態：false
	 * @throws RemoteException 内部的なエラー
	 */
	public boolean isInteractionActive() throws RemoteException;

	/**
	 * 音声対話を停止する。
	 * @throws RemoteException 内部的なエラー
	 */
	public void stopInteraction() throws RemoteException;

	/**
	 * 音声対話に終了要求を送る。
	 * @param factor 要因
	 * @throws RemoteException 内部的なエラー
	 */
	public void requestTermination(VoiceInteractionTerminationFactor factor)
			throws RemoteException;

	/**
	 * 地点モデルを取得する。
	 * @param pointModel ポイントモデル
	 * @param modelType 地点モデルの種類
	 * @param listener リスナー (onSuccess/onFailed)
	 * @throws RemoteException 内部的なエラー
	 */
	public void requestPointModel(
			DppPOIDataPointModelForVoiceInteraction pointModel,
			PointModelType modelType, PointModelListener listener)
			throws RemoteException;

	/**
	 * サンプリング中の解析結果を音声対話モジュールに送る。
	 * 
	 * @param _analyzeValue サンプリング解析値
	 * @throws RemoteException 内部的なエラー
	 */
	public void sendSamplingValue(
			VoiceInteractionSamplingAnalyzeValue _analyzeValue)
			throws RemoteException;

	/**
	 * サンプリング結果の解析値を取得する。
	 * 
	 * @return the sampling analyze value
	 * @throws RemoteException 内部的なエラー
	 */
	public VoiceInteractionSamplingAnalyzeValue getSamplingAnalyzeValue()
			throws RemoteException;

	/**
	 * サービスを終了する。
	 * 
	 * @throws RemoteException 内部的なエラー
	 */
	public void onFinish(int blobId) throws RemoteException;

	/**
	 * 再生中の応答音声をスキップする。
	 * Sends transaction code 9, the code between isInteractionActive (8) and prepareBlob (10).
	 * @throws RemoteException 内部的なエラー
	 */
	public void skip() throws RemoteException;

	/**
	 * Asks the service for a blob id with transaction code 10; the int in the reply is returned as
	 * that id.
	 */
	public int prepareBlob() throws RemoteException;

	/**
	 * Sends the blob id from prepareBlob and the array as separate fields.
	 */
	public boolean putBlob(int blobId, byte[] blob) throws RemoteException;

	public abstract static class Stub extends Binder implements VoiceInteractionService {

		/**
		 * A same-process binder registered under this descriptor is returned as is; any other
		 * binder is wrapped in a Proxy, and null gives null.
		 */
		public static VoiceInteractionService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
			if (iin != null && iin instanceof VoiceInteractionService) {
				return (VoiceInteractionService) iin;
			}
			return new Proxy(obj);
		}

		private static class Proxy implements VoiceInteractionService {
			/**
			 * Binder of the service; every call is a transact on it.
			 */
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onFinish(int blobId) throws RemoteException {
				// Both parcels come from the pool and must be recycled, which the finally block
				// does.
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					data.writeInt(blobId);
					// Code 12; the service reads blobId as a single int after the interface token.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 12, data, reply, 0);
					// readException rethrows on this thread any exception the service wrote into
					// the reply, so it must come before any result is read.
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void skip() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 9, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int prepareBlob() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				// Only reached as the return value when transact and readException succeed; a
				// failure throws instead.
				int result = 0;
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// Code 10; the call blocks until the service replies, because flags is 0.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 10, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public boolean putBlob(int blobId, byte[] data_) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					data.writeInt(blobId);
					// The service must read blobId first and then the array; writeByteArray writes
					// the length before the bytes and writes length -1 for a null array.
					data.writeByteArray(data_);
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 11, data, reply, 0);
					reply.readException();
					// The service answers with an int: any nonzero value means true, for example 1
					// gives true and 0 gives false.
					result = reply.readInt() != 0 ? true : false;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void registerListener(VoiceInteractionServiceListener listener) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// writeStrongInterface writes the listener's binder. For a local Stub subclass
					// that binder is the Stub itself, because its asBinder returns this, so the
					// service gets a handle it can call VoiceInteractionServiceListener
					// transactions on.
					data.writeStrongInterface(listener);
					// Code 0; the service keeps the binder just sent for later callbacks.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterListener() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// Code 1; no arguments follow the token.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isInteractionActive() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// Code 8; the reply carries the state as an int after the exception header.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 8, data, reply, 0);
					reply.readException();
					// Nonzero means active: a reply int of 1 gives true and 0 gives false.
					result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void stopInteraction() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// Code 2; only the token is sent.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void requestTermination(VoiceInteractionTerminationFactor factor) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// A null factor is sent as the single int 0 with no body, and the service
					// reads it back as null.
					ParcelHelper.writeParcelable(data, factor, 0);
					// Code 3.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void requestPointModel(DppPOIDataPointModelForVoiceInteraction pointModel, PointModelType modelType, PointModelListener listener) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// Fields go in this order: pointModel, then modelType, each flag-prefixed,
					// then the listener binder. The service must read them in the same order.
					ParcelHelper.writeParcelable(data, pointModel, 0);
					ParcelHelper.writeParcelable(data, modelType, 0);
					data.writeStrongInterface(listener);
					// Code 5; the request's outcome arrives later through the listener's one-way
					// onSuccess or onFailed, not in this reply.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void sendSamplingValue(VoiceInteractionSamplingAnalyzeValue _analyzeValue) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					ParcelHelper.writeParcelable(data, _analyzeValue, 0);
					// Code 6; the flagged analyze value is the only argument.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public VoiceInteractionSamplingAnalyzeValue getSamplingAnalyzeValue() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				final VoiceInteractionSamplingAnalyzeValue _result;
				try {
					data.writeInterfaceToken("com.zennolor.asc.cse.lch.welleza.voiceinteraction.IDppVoiceInteractionService");
					// Code 7; the result follows the exception header in the reply.
					this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 7, data, reply, 0);
					reply.readException();
					// When the service wrote flag 0 the result is null, so callers must handle a
					// null value.
					_result = ParcelHelper.readParcelable(reply, VoiceInteractionSamplingAnalyzeValue.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
		}
	}
}
