/*
 * Two-byte response giving the result of sending the navigation screen plus a status byte.
 * fromBytes fills result and status, toBytes writes them back, and the enum maps the result byte.
 */
package app.protocol;

/**
 * SEND_NAVI_INFO_RES
 *
 * navi info response format spec:
 *   bytes[0]:  result of sending navi screen
 *   bytes[1]:  status
 *
 *   TOTAL LENGTH = 2
 */
public class NaviInfoResponse implements DppCommand {

    private NaviInfoResult result;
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
        // A wrong length returns false and leaves the fields as they were.
        if (bytes.length != 2) {
            return false;
        }
        // Only 0x00, 0x01 and 0xFF match a constant; any other byte decodes to UNKNOWN.
        result = NaviInfoResult.fromCode(bytes[0]);
        status = bytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_NAVI_INFO_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + status + ")";
    }

    public enum NaviInfoResult {
        SUCCEED((byte)0x00),
        FAILED((byte)0x01),
        UNKNOWN((byte)0xFF);

        private byte code;

        private NaviInfoResult(byte code) {
            this.code = code;
        }

        public static NaviInfoResult fromCode(byte code) {
            for (NaviInfoResult res : NaviInfoResult.values() ) {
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
