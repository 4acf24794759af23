/*
 * Handles the two-byte 0x63 suspend notification: byte 0 is a result code mapped to SuspendResult,
 * and byte 1 is a raw value kept as is. toBytes writes them back in the same order once fromBytes
 * has set them.
 */
package app.protocol;

/**
 * 0x63 Notify App Suspend.
 * 
 */
public class NotifyAppSuspend implements DppCommand {

    /**
     * 0x00:Succeed 0x01:Failed <br/>
     * 0xFF:Unknown. added for non-defined code.
     */
    public enum SuspendResult {
        SUCCEED(((byte) 0x00)), FAILED(((byte) 0x01)), UNKNOWN(((byte) 0xFF));
        private byte code;

        /**
         * Returns UNKNOWN for any byte other than 0x00 or 0x01; 0xFF also matches UNKNOWN
         * directly.
         */
        public static SuspendResult fromCode(byte code) {
            for (SuspendResult value : values()) {
                if (code == value.getCode()) {
                    return value;
                }
            }
            return UNKNOWN;
        }

        private SuspendResult(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    private SuspendResult result;
    private byte value;

    @Override
    public byte[] toBytes() {
        return new byte[] { result.getCode(), value };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // A payload of the wrong size returns false and leaves both fields unchanged.
        if (srcBytes.length != 2) {
            return false;
        }

        result = SuspendResult.fromCode(srcBytes[0]);
        value = srcBytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.NOTIFY_APP_SUSPEND;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + value + ")";
    }

}
