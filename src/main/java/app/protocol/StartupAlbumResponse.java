/*
 * Two-byte reply to the album start request: a result code, then a raw status. The nested enum
 * turns the result byte into SUCCEED, FAILED or UNKNOWN.
 */
package app.protocol;

/**
 * STARTUP_SEND_ALBUM_RES
 */
public class StartupAlbumResponse implements DppCommand {

    private StartupAlbumResult result;
    private byte status;

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[2];
        // result must be set first, or this throws NullPointerException.
        bytes[0] = result.getCode();
        bytes[1] = status;
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        if (bytes.length != 2) {
            return false;
        }
        // Unlisted bytes become UNKNOWN, so a decoded 0x02 is re-encoded as 0xFF.
        result = StartupAlbumResult.fromCode(bytes[0]);
        // Kept as a signed byte, so 0x80 reads back as -128.
        status = bytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.STARTUP_SEND_ALBUM_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + status + ")";
    }

    public enum StartupAlbumResult {
        SUCCEED((byte)0x00),
        FAILED((byte)0x01),
        UNKNOWN((byte)0xFF);

        private byte code;

        private StartupAlbumResult(byte code) {
            this.code = code;
        }

        public static StartupAlbumResult fromCode(byte code) {
            for (StartupAlbumResult res : StartupAlbumResult.values() ) {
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
