/*
 * Fixed 6-byte acknowledgement for a TOC data chunk: a big-endian 16-bit sequence number and total
 * count, then a result byte and a status byte. fromBytes decodes into the fields that toBytes and
 * toString read back. The nested enum converts the result byte.
 */
package app.protocol;

/**
 * SEND_TOC_DATA_RES
 *
 * toc data response format spec:
 *   bytes[0-1]:  sequence number
 *   bytes[2-3]:  total number of toc data trunks.
 *   bytes[4]:    receiving result
 *   bytes[5]:    status
 *
 */
public class TocDataResponse implements DppCommand {

    private int sequenceNumber;
    private int totalCount;
    private TocDataResult result;
    private byte status;

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[6];
        // Example: sequence 2 of total 10 writes 00 02 00 0A.
        bytes[0] = (byte) ((sequenceNumber >> 8) & 0xFF);
        bytes[1] = (byte) (sequenceNumber & 0xFF);
        bytes[2] = (byte) ((totalCount >> 8) & 0xFF);
        bytes[3] = (byte) (totalCount & 0xFF);
        bytes[4] = result.getCode();
        bytes[5] = status;
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // Only input of exactly 6 bytes is decoded; otherwise the fields are left unchanged.
        if (bytes.length != 6) {
            return false;
        }
        sequenceNumber = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        totalCount = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        // Unlisted result bytes collapse to UNKNOWN and are re-encoded as 0xFF.
        result = TocDataResult.fromCode(bytes[4]);
        status = bytes[5];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_TOC_DATA_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + totalCount + "/" + sequenceNumber + "," + result + "," + status + ")";
    }

    public enum TocDataResult {
        SUCCEED((byte)0x00),
        FAILED((byte)0x01),
        UNKNOWN((byte)0xFF);

        private byte code;

        private TocDataResult(byte code) {
            this.code = code;
        }

        /**
         * Returns the first constant whose code equals the byte, or UNKNOWN if none does.
         */
        public static TocDataResult fromCode(byte code) {
            for (TocDataResult res : TocDataResult.values() ) {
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
