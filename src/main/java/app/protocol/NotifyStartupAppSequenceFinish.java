/*
 * Same layout as the begin notification but for 0x6D: byte 0 is a result decoded by this class's
 * own SequenceResult, and byte 1 is a raw value. toBytes writes both back in that order.
 */
package app.protocol;

/**
 * 0x6D Notify Startup App Sequence Finish.
 */
public class NotifyStartupAppSequenceFinish implements DppCommand {

    /**
     * Separate from NotifyStartupAppSequenceBegin.SequenceResult even though the codes match, so
     * the two enums are not interchangeable.
     */
    public enum SequenceResult {

        SUCCEED(((byte) 0x00)),
        FAILED(((byte) 0x01)),
        UNKNOWN(((byte) 0xFF));

        private byte code;

        /**
         * Any byte besides 0x00, 0x01 and 0xFF resolves to UNKNOWN.
         */
        public static SequenceResult fromCode(byte code) {
            for (SequenceResult value : values()) {
                if (code == value.getCode()) {
                    return value;
                }
            }
            return UNKNOWN;
        }

        private SequenceResult(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    private SequenceResult result;
    private byte value;

    @Override
    public byte[] toBytes() {
        return new byte[] { result.getCode(), value };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        if (srcBytes.length != 2)
            return false;
        result = SequenceResult.fromCode(srcBytes[0]);
        value = srcBytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.NOTIFY_STARTUP_APP_SEQUENCE_FINISH;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + value + ")";
    }
}
