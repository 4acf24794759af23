/*
 * Frames one chunk of TOC data behind a 4-byte header: a big-endian 16-bit sequence number and
 * total chunk count. It also splits a received frame back into those parts. toString reports the
 * counts and payload length, not the bytes.
 */
package app.protocol;

/**
 * SEND_TOC_DATA_REQ
 *
 * toc data request format spec:
 *   bytes[0-1]:  sequence number
 *   bytes[2-3]:  total number of toc data trunks.
 *   bytes[4-n]:  a piece of toc data
 */
public class TocDataRequest implements DppCommand {

    private int sequenceNumber;
    private int totalCount;
    private byte[] payload;

    @Override
    public byte[] toBytes() {
        // The frame length is the payload length plus 4. Counts keep only their low 16 bits, so
        // 65536 is written as 0.
        byte[] bytes = new byte[4 + payload.length];
        bytes[0] = (byte) ((sequenceNumber >> 8) & 0xFF);
        bytes[1] = (byte) (sequenceNumber & 0xFF);
        bytes[2] = (byte) ((totalCount >> 8) & 0xFF );
        bytes[3] = (byte) (totalCount & 0xFF );
        System.arraycopy(payload, 0, bytes, 4, payload.length);
        return bytes;
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        // At least the 4 header bytes are required. Exactly 4 bytes gives an empty payload, and
        // rejected input leaves the old fields.
        if (bytes.length < 4) {
            return false;
        }
        sequenceNumber = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        totalCount = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        // The payload is copied out, so later changes to the input array do not reach it.
        payload = new byte[bytes.length - 4];
        System.arraycopy(bytes, 4, payload, 0, payload.length);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_TOC_DATA_REQ;
    }

    @Override
    public String toString() {
        int length = payload == null ? 0 : payload.length;
        String dataLen = "" + length;
        if (payload == null) {
            dataLen = "null";
        }
        return getType().name() + "(" + totalCount + "/" + sequenceNumber + ", dataLen=" + dataLen + ")";
    }
}
