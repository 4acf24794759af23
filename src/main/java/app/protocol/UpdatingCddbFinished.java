/*
 * Two-byte message reporting the outcome of a CDDB update. It holds a result code, mapped by the
 * nested enum, then a raw status byte, in that order for both toBytes and fromBytes.
 */
package app.protocol;

/**
 * UPDATING_CDDB_FINISHED
 */
public class UpdatingCddbFinished implements DppCommand {

    private CddbResult result;
    private byte status;

    @Override
    public byte[] toBytes() {
        // Throws NullPointerException if result has not been set.
        return new byte[] {result.getCode(), status};
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // Any length other than 2 returns false and keeps the earlier values.
        if (bytes.length != 2) {
            return false;
        }
        // Unlisted codes such as 0x02 become UNKNOWN and are re-encoded as 0xFF.
        result = CddbResult.fromCode(bytes[0]);
        status = bytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.UPDATING_CDDB_FINISHED;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + status + ")";
    }

    public enum CddbResult {
        SUCCEED((byte)0x00),
        FAILED((byte)0x01),
        UNKNOWN((byte)0xFF);

        private byte code;

        private CddbResult(byte code) {
            this.code = code;
        }

        public static CddbResult fromCode(byte code) {
            for (CddbResult res : CddbResult.values() ) {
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
