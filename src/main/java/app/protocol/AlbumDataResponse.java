/*
 * Encodes and decodes a fixed 6-byte acknowledgement for an album data chunk. It holds a
 * big-endian 16-bit sequence number and total count, then a result code and a raw status byte. The
 * nested enum converts the result byte in both directions. result must be filled by fromBytes
 * before toBytes runs, because toBytes calls result.getCode().
 */
package app.protocol;

/**
 * SEND_ALBUM_DATA_RES
 *
 * album data response format spec:
 *   bytes[0-1]:  sequence number
 *   bytes[2-3]:  total number of album data trunks in this sending
 *   bytes[4]:    receiving result
 *   bytes[5]:    status
 */
public class AlbumDataResponse implements DppCommand {

    private int sequenceNumber;
    private int totalCount;
    private AlbumDataResult result;
    private byte status;

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[6];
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
        // Any length other than exactly 6 returns false without changing fields.
        if (bytes.length != 6) {
            return false;
        }
        sequenceNumber = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        totalCount = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        // Unrecognised codes become UNKNOWN, so a wire 0x05 decodes to UNKNOWN and is written back
        // as 0xFF, not 0x05.
        result = AlbumDataResult.fromCode(bytes[4]);
        // The byte is kept signed, so a wire 0xFF shows as -1 in toString.
        status = bytes[5];
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_ALBUM_DATA_RES;
    }

    @Override
    public String toString() {
        return getType().name() + "(" + totalCount + "/" + sequenceNumber + "," + result + "," + status + ")";
    }

    /**
     * Wire result codes. UNKNOWN is both the 0xFF code and the fallback for any unlisted byte.
     */
    public enum AlbumDataResult {
        SUCCEED((byte) 0x00),
        FAILED((byte) 0x01),
        UNKNOWN((byte)0xFF);

        private byte code;

        private AlbumDataResult(byte code) {
            this.code = code;
        }

        /**
         * Scans values() comparing signed bytes, so (byte) 0xFF matches UNKNOWN directly rather
         * than by falling through.
         */
        public static AlbumDataResult fromCode(byte code) {
            for (AlbumDataResult res : AlbumDataResult.values() ) {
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
