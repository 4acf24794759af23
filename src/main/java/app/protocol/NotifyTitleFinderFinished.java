/*
 * Represents the 0x7B title-finder-finished notification, whose payload is one raw byte stored and
 * returned unchanged.
 */
package app.protocol;

public class NotifyTitleFinderFinished implements DppCommand {
    private byte value;

    @Override
    public byte[] toBytes() {
        return new byte[] { value };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // Rejects any length but one and keeps the previous value.
        if (srcBytes.length != 1) {
            return false;
        }
        value = srcBytes[0];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.NOTIFY_TITLE_FINDER_FINISHED;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + value + ")";
    }
}
