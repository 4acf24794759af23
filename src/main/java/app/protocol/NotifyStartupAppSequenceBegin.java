/*
 * Carries the two-byte 0x61 sequence-begin notification: a result code decoded through
 * SequenceResult, then one raw byte. fromBytes must succeed before toBytes, since result starts
 * out null.
 */
package app.protocol;

/**
 * 0x61 Notify Startup App Sequence Begin.
 */
public class NotifyStartupAppSequenceBegin implements DppCommand {

    /**
     * 0x00:Succeed 0x01:Failed <br/>
     * 0xFF:Unknown. added for non-defined code.
     */
    public enum SequenceResult {
        SUCCEED(((byte) 0x00)),
        FAILED(((byte) 0x01)),
        UNKNOWN(((byte) 0xFF));

        private byte code;

        /**
         * Unlisted bytes map to UNKNOWN. For example, 0x01 gives FAILED, while 0x07 gives UNKNOWN,
         * which encodes back as 0xFF.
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
        // Lengths other than two are rejected, and earlier field values remain.
        if (srcBytes.length != 2)
            return false;
        result = SequenceResult.fromCode(srcBytes[0]);
        // The second byte is stored without interpretation.
        value = srcBytes[1];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.NOTIFY_STARTUP_APP_SEQUENCE_BEGIN;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + result + "," + value + ")";
    }
}
