/*
 * Packs one chunk of album data behind a 4-byte header holding a 16-bit sequence number and the
 * total chunk count, and splits a received frame back into those parts. fromBytes fills the fields
 * that toBytes and toString read, and toBytes throws NullPointerException if payload was never
 * set.
 */
package app.protocol;

/**
 * SEND_ALBUM_DATA_REQ
 *
 * album data request format spec:
 *   bytes[0-1]:  sequence number
 *   bytes[2-3]:  total number of album data trunks.
 *   bytes[4-n]:  a piece of album data
 */
public class AlbumDataRequest implements DppCommand {

    private int sequenceNumber;
    private int totalCount;
    private byte[] payload;

    @Override
    public byte[] toBytes() {
        // The frame is always the payload plus 4 bytes. Only the low 16 bits of each count are
        // written, so 300 becomes 0x01 0x2C and 70000 wraps to 4464.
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
        // Shorter input is rejected and leaves the earlier field values untouched. Exactly 4 bytes
        // is accepted and gives an empty payload.
        if (bytes.length < 4) {
            return false;
        }
        // Masking with 0xFF keeps each byte unsigned, so decoded counts range from 0 to 65535.
        sequenceNumber = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        totalCount = ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        payload = new byte[bytes.length - 4];
        System.arraycopy(bytes, 4, payload, 0, payload.length);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_ALBUM_DATA_REQ;
    }

    @Override
    public String toString() {
        int length = payload == null ? 0 : payload.length;
        String dataLen = "" + length;
        // Prints "null" for a payload that was never filled and "0" for an empty one.
        if (payload == null) {
            dataLen = "null";
        }
        return getType().name() + "(" + totalCount + "/" + sequenceNumber + ", dataLen=" + dataLen + ")";
    }
}
