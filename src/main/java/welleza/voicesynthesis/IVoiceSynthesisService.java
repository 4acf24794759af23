/*
 * Defines the commands a client sends to the remote voice synthesis service, and a proxy that
 * marshals each command into a binder transaction. asInterface returns the service object directly
 * when it lives in the caller's process; otherwise it wraps the binder in
 * VoiceSynthesisServiceProxy. The proxy numbers its transactions as registerListener 1, release 2,
 * isSpeaking 3, synthesize 4 and cancel 5, so the service side must decode the same codes and
 * argument order. Each proxy call is synchronous and blocks until the reply arrives.
 */
package welleza.voicesynthesis;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoiceSynthesisService extends IInterface {

  /**
   * 音声合成
   *
   * @param str 文字
   * @param sampleRate サンプリングレート
   * @throws RemoteException 例外エラー
   */
  void synthesize(String str, int sampleRate) throws RemoteException;

  /**
   * リソース解放
   *
   * @throws RemoteException 例外エラー
   */
  void release() throws RemoteException;

  void cancel() throws RemoteException;

  boolean isSpeaking() throws RemoteException;

  /**
   * コールバックの登録
   *
   * @param listener listener
   * @throws RemoteException 例外エラー
   */
  void registerListener(IVoiceSynthesisListener listener) throws RemoteException;

  abstract class VoiceSynthesisServiceStub extends Binder implements IVoiceSynthesisService {

    /**
     * Cast an IBinder object into an IVoiceSynthesisService interface, generating a proxy if
     * needed.
     */
    public static IVoiceSynthesisService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A non-null local interface means the binder belongs to this process, so calls skip
      // parceling entirely.
      IInterface iin =
          obj.queryLocalInterface(
              "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
      if (((iin != null) && (iin instanceof IVoiceSynthesisService))) {
        return ((IVoiceSynthesisService) iin);
      }
      return new IVoiceSynthesisService.VoiceSynthesisServiceStub.VoiceSynthesisServiceProxy(obj);
    }

    /** Proxy. */
    private static class VoiceSynthesisServiceProxy implements IVoiceSynthesisService {
      /**
       * Binder of the remote service; every proxy method transacts on it, and asBinder returns it.
       */
      private IBinder remote;

      VoiceSynthesisServiceProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void registerListener(IVoiceSynthesisListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The interface token goes first so the receiver's enforceInterface can verify the
          // descriptor before reading the listener binder.
          data.writeInterfaceToken(
              "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
          // The listener is sent as a binder object so the service can call back into this process
          // through it.
          data.writeStrongInterface(listener);
          // Flags 0 make the call two-way: transact waits for the reply, and readException
          // rethrows any exception the service reported.
          remote.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void synthesize(String str, int sampleRate) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(
              "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
          data.writeString(str);
          // Arguments are written in the order the service must read them: text first, then sample
          // rate.
          data.writeInt(sampleRate);
          remote.transact(4, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void cancel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(
              "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
          remote.transact(5, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public boolean isSpeaking() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(
              "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
          remote.transact(3, data, reply, 0);
          reply.readException();
          // The service replies with an int, and any nonzero value is read as speaking.
          return (reply.readInt() != 0);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void release() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(
              "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisService");
          remote.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

  }
}
