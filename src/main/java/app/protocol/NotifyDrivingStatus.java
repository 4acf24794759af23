/*
 * Wraps the one-byte 0x7E driving status, converting that byte to a DrivingStatus and back by its
 * code.
 */
package app.protocol;

import com.zennolor.asc.cse.lch.welleza.data.DrivingStatus;

/**
 * 0x7E Notify Driving Status.
 */
public class NotifyDrivingStatus implements DppCommand {
    private DrivingStatus status;

    @Override
    public byte[] toBytes() {
        // Throws if status was never set by a successful fromBytes.
        return new byte[] { status.getCode() };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // Only a one-byte payload is accepted.
        if (srcBytes.length != 1)
            return false;

        status = DrivingStatus.fromCode(srcBytes[0]);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.NOTIFY_DRIVING_STATUS;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + status + ")";
    }
}
