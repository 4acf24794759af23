/*
 * Two-byte reply to the TOC start request, holding a result code and a status byte. The nested
 * enum separates success from two failure codes and falls back to UNKNOWN.
 */
package app.protocol;

/**
 * STARTUP_SEND_TOC_RES
 */
public class StartupTocResponse implements DppCommand {

    private StartupTocResult result;
    private byte status;

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[2];
        bytes[0] = result.getCode();
        bytes[1] = status;
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // Rejects anything but 2 bytes and leaves fields unchanged.
        if (bytes.length != 2) {
            return false;
        }
        // Example: 0x02 gives FAILED_NOTITLE_TOC_NOT_CREATABLE, and 0x03 gives UNKNOWN.
        result = StartupTocResult.fromCode(bytes[0]);
        status = bytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.STARTUP_SEND_TOC_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + status + ")";
    }

    public enum StartupTocResult {
        SUCCEED((byte)0x00),
        FAILED_NO_NOTITLE_TOC_FOUND((byte)0x01),
        FAILED_NOTITLE_TOC_NOT_CREATABLE((byte)0x02),
        UNKNOWN((byte)0xFF);

        private byte code;

        private StartupTocResult(byte code) {
            this.code = code;
        }

        public static StartupTocResult fromCode(byte code) {
            for (StartupTocResult res : StartupTocResult.values() ) {
                if (code == res.getCode()) {
                    return res;
                }
            }
            return UNKNOWN;
        }

        public byte getCode() {
            return this.code;
        }
    }
}
