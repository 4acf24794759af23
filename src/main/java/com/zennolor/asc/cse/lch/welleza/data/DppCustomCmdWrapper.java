/*
 * Carries any protocol command across a Parcel. writeToParcel writes a type code byte, then the
 * encoded length, then the bytes. readFromParcel reads them back in the same order, asks the
 * command type for a new instance and fills it from the bytes. Both methods must keep the same
 * field order, or reading will misparse every later value.
 */
package com.zennolor.asc.cse.lch.welleza.data;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import app.protocol.CommandType;
import app.protocol.DppCommand;

public class DppCustomCmdWrapper implements Parcelable{

    /**
     * Set only by readFromParcel, since the constructor is private and is reached only through
     * CREATOR.
     */
    private DppCommand mCommand;

    /**
     * @param parcel インテントから取得した{@link Parcel}
     * {@link DppCommand}を{@link Parcel}から構築する
     */
    private DppCustomCmdWrapper (final Parcel parcel){
        readFromParcel(parcel);
    }

    public DppCommand getCommand(){
        return mCommand;
    }

    public void readFromParcel(final Parcel parcel) {
        CommandType type = CommandType.fromCode(parcel.readByte());
        int length = parcel.readInt();
        // A negative length, or one larger than the bytes left unread, fails with
        // BadParcelableException before any array is allocated.
        if (length < 0 || length > parcel.dataAvail()) {
            throw new BadParcelableException("invalid command length: " + length);
        }
        byte[] buffer = new byte[length];
        // Parcel.readByteArray expects the array's size to match the length that writeByteArray
        // stored, so the buffer must be sized from the int written just before.
        parcel.readByteArray(buffer);
        // The wrapper does not pick the concrete class itself; the decoded CommandType creates the
        // matching empty command.
        mCommand = type.newCommand();
        mCommand.fromBytes(buffer);
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Both the explicit length int and writeByteArray's own length are written, and
        // readFromParcel relies on the first to size its buffer.
        parcel.writeByte(mCommand.getType().getCode());
        byte[] buffer = mCommand.toBytes();
        parcel.writeInt(buffer.length);
        parcel.writeByteArray(buffer);
    }

    public static final Creator<DppCustomCmdWrapper> CREATOR
            = new Creator<DppCustomCmdWrapper>() {
        @Override
        public DppCustomCmdWrapper createFromParcel(final Parcel parcel) {
            return new DppCustomCmdWrapper(parcel);
        }

        @Override
        public DppCustomCmdWrapper[] newArray(final int size) {
            return new DppCustomCmdWrapper[size];
        }
    };

}
