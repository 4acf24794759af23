/*
 * Models the 0x00 startup request, which carries no payload: it encodes to an empty array.
 */
package app.protocol;

/**
 * 0x00 Launcher Startup Request.
 * 
 */
public class LauncherStartupReq implements DppCommand {

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // Accepts any input, even an empty one, without reading it.
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.LAUNCHER_STARTUP_REQ;
    }

    @Override
    public String toString() {
        return getType().name() + "()";
    }

}
