/*
 * Payload-free command: toBytes returns an empty array, and fromBytes accepts only an empty array.
 */
package app.protocol;

/**
 * STARTUP_SEND_TOC_REQ
 */
public class StartupTocRequest implements DppCommand {

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        return bytes.length == 0;
    }

    @Override
    public CommandType getType() {
        return CommandType.STARTUP_SEND_TOC_REQ;
    }

    @Override
    public String toString() {
        return getType().name() + "()";
    }
}
