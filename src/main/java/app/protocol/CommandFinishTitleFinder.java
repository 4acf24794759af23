/*
 * Carries the COMMAND_FINISH_TITLE_FINDER payload, a single raw byte that fromBytes reads and
 * toBytes writes back unchanged.
 */
package app.protocol;

public class CommandFinishTitleFinder implements DppCommand {
    private byte value;

    @Override
    public byte[] toBytes() {
        return new byte[] { value };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // Any other length returns false and keeps the earlier value.
        if (srcBytes.length != 1) {
            return false;
        }
        value = srcBytes[0];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.COMMAND_FINISH_TITLE_FINDER;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + value + ")";
    }
}
