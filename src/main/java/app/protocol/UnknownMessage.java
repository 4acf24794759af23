/*
 * Fallback command that carries nothing: it encodes to an empty array and accepts any input
 * without reading it.
 */
package app.protocol;

/**
 * UNKNOWN: placeholder command with an empty payload.
 */
public class UnknownMessage implements DppCommand {

    private static final byte[] EMPTY_PAYLOAD = new byte[0];

    @Override
    public byte[] toBytes() {
        // Every call returns the same shared array instance.
        return EMPTY_PAYLOAD;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // Never rejects, even non-empty or null input, because bytes is never read.
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.UNKNOWN;
    }

    @Override
    public String toString() {
        return getType() + "()";
    }
}
