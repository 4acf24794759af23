/*
 * Parses and builds the four-byte 0x01 startup response: two raw bytes named major and minor, then
 * a result code and a status code, each resolved through its own nested enum. Undefined codes
 * become UNKNOWN, so an unrecognised byte re-encodes as 0xFF.
 */
package app.protocol;

/**
 * 0x01 Launcher Startup Response.
 * 
 */
public class LauncherStartupRes implements DppCommand {

    public enum LauncherResult {
        SUCCEED(((byte) 0x00)),
        FAILED(((byte) 0x01)),
        UNKNOWN(((byte) 0xFF));

        private byte code;

        /**
         * The first constant whose code equals the byte wins; the codes are distinct, so at most
         * one matches.
         */
        public static LauncherResult fromCode(byte code) {
            for (LauncherResult value : values()) {
                if (code == value.getCode()) {
                    return value;
                }
            }
            return UNKNOWN;
        }

        private LauncherResult(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    public enum LauncherStatus {
        LAUNCHER_APP_STARTED(((byte) 0x00)),
        INVALID_PARAMETER(((byte) 0x01)),
        INVALID_DEVICE(((byte) 0x02)),
        UNKNOWN(((byte) 0xFF));

        private byte code;

        /**
         * Same scan as LauncherResult.fromCode: 0x02 gives INVALID_DEVICE and 0x09 gives UNKNOWN.
         */
        public static LauncherStatus fromCode(byte code) {
            for (LauncherStatus value : values()) {
                if (code == value.getCode()) {
                    return value;
                }
            }
            return UNKNOWN;
        }

        private LauncherStatus(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    private LauncherResult result;
    private LauncherStatus status;

    private byte majorByte;
    private byte minorByte;

    @Override
    public byte[] toBytes() {
        // The field order here must mirror fromBytes. Result and status must already be set, so
        // call fromBytes first.
        return new byte[] { majorByte, minorByte, result.getCode(), status.getCode() };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        if (srcBytes.length != 4)
            return false;

        // Example: {0x01, 0x02, 0x00, 0x00} sets major 1, minor 2, SUCCEED and
        // LAUNCHER_APP_STARTED.
        majorByte = srcBytes[0];
        minorByte = srcBytes[1];
        result = LauncherResult.fromCode(srcBytes[2]);
        status = LauncherStatus.fromCode(srcBytes[3]);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.LAUNCHER_STARTUP_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + status + "," + majorByte + ","
                + minorByte + ")";
    }

}
