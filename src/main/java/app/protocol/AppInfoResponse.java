/*
 * Two-byte response carrying a send-result code and a status byte. toBytes and fromBytes move both
 * bytes in that order, and the nested enum translates the first one.
 */
package app.protocol;

/**
 * SEND_APP_INFO_RES
 *
 * app info response format spec:
 *   bytes[0]:  send result
 *   bytes[1]:  status
 *   TOTAL LENGTH = 2
 */
public class AppInfoResponse implements DppCommand {

    private AppInfoResult result;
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
        // Only an exact 2-byte array is accepted. On rejection the earlier field values remain.
        if (bytes.length != 2) {
            return false;
        }
        // Codes other than 0x00, 0x01, 0x02 and 0xFF fall back to UNKNOWN, which is written back
        // as 0xFF.
        result = AppInfoResult.fromCode(bytes[0]);
        status = bytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_APP_INFO_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + status + ")";
    }

    /**
     * UNKNOWN is declared first, but fromCode still checks every constant, so declaration order
     * does not change lookup.
     */
    public enum AppInfoResult {
        UNKNOWN((byte)0xFF),
        SUCCEED((byte)0x00),
        FAILED_REQ_RESEND((byte)0x01),
        FAILED_SEND_STOPED((byte)0x02);

        private byte code;

        private AppInfoResult(byte code) {
            this.code = code;
        }

        public static AppInfoResult fromCode(byte code) {
            for (AppInfoResult res : AppInfoResult.values() ) {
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
