/*
 * Defines the binder callback contract a remote voice synthesis service uses to return PCM audio
 * and the database-copy result. It also defines a three-step blob transfer (prepareBlob, putBlob,
 * onFinish) for sending audio in pieces. VoiceSynthesisListenerStub unmarshals incoming
 * transactions and dispatches them to these abstract methods, so a subclass only implements the
 * callbacks.
 */
package welleza.voicesynthesis;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVoiceSynthesisListener extends IInterface {

  /**
   * パルス符号変調データ化
   *
   * @param data byte
   */
  void onPcmData(byte[] data);

  /**
   * コピー完了後
   *
   * @param isSuccess true:成功 false:失敗
   */
  void onCopyDbComplete(boolean isSuccess);

  // BLOB 対応用

  int prepareBlob();

  boolean putBlob(int id, byte[] data);

  void onFinish(int id);

  abstract class VoiceSynthesisListenerStub extends Binder implements IVoiceSynthesisListener {

    public VoiceSynthesisListenerStub() {
      // Registering itself under the descriptor lets queryLocalInterface return this object to
      // callers in the same process instead of a proxy.
      this.attachInterface(
          this,
          "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisServiceListener");
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Only user-range codes carry an interface token. Checking it first rejects parcels written
      // for another descriptor with a SecurityException before any argument is read.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(
            "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisServiceListener");
      }
      switch (code) {
        case INTERFACE_TRANSACTION:
          {
            reply.writeString(
                "com.zennolor.asc.cse.lch.welleza.voicesynthesis.IDppVoiceSynthesisServiceListener");
            return true;
          }
        // Codes 1 to 5 map in order to onPcmData, onCopyDbComplete, prepareBlob, putBlob and
        // onFinish. The sender must use the same numbering and argument order.
        case 1:
          {
            byte[] pcm = data.createByteArray();
            this.onPcmData(pcm);
            reply.writeNoException();
            return true;
          }
        case 2:
          {
            // Booleans travel as ints, and any nonzero value counts as true.
            boolean isSuccess = (data.readInt() != 0);
            this.onCopyDbComplete(isSuccess);
            reply.writeNoException();
            return true;
          }
        case 3:
          {
            int id = prepareBlob();
            // The no-exception marker must come before the result because the caller reads it
            // first with readException.
            reply.writeNoException();
            reply.writeInt(id);
            return true;
          }
        case 4:
          {
            int id = data.readInt();
            byte[] blob = data.createByteArray();
            boolean success = putBlob(id, blob);
            reply.writeNoException();
            reply.writeInt((success ? 1 : 0));
            return true;
          }
        case 5:
          {
            int id = data.readInt();
            onFinish(id);
            reply.writeNoException();
            return true;
          }
      }
      // Unrecognized codes fall through to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
  }
}
