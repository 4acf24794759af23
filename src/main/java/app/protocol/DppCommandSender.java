package app.protocol;

import android.os.Parcel;
import android.os.RemoteException;

import com.zennolor.asc.cse.lch.welleza.IDppService;
import com.zennolor.asc.cse.lch.welleza.data.DppCustomCmdWrapper;

/**
 * Sends a DppCommand to the car through the service app, wrapped in a DppCustomCmdWrapper, the
 * form in which custom commands travel over the binder (type code, payload length, payload).
 */
public final class DppCommandSender {

    private DppCommandSender() {
    }

    /**
     * @param service the bound service app, or null when it is not bound
     * @param command the command to send
     * @return true when the service app took the command
     */
    public static boolean send(IDppService service, DppCommand command) {
        if (service == null) {
            return false;
        }
        // The wrapper is built from its parcel form, the only way it can be made.
        Parcel parcel = Parcel.obtain();
        byte[] payload = command.toBytes();
        // The writes must follow the order createFromParcel reads: type code, payload length, then
        // payload.
        parcel.writeByte(command.getType().getCode());
        parcel.writeInt(payload.length);
        parcel.writeByteArray(payload);
        // Rewinds to the start, since the creator reads from the current position.
        parcel.setDataPosition(0);
        DppCustomCmdWrapper wrapper = DppCustomCmdWrapper.CREATOR.createFromParcel(parcel);
        // Recycled only after the wrapper is built; the parcel must not be touched after this.
        parcel.recycle();
        try {
            service.sendCustomCommand(wrapper);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
